/*
 * Keeps per-user state: the device and input mux configurations, authentication, family mode and
 * help data, each with a plain getter and setter. It also keeps display-bound resources: fonts, a
 * color registry, named gradients and an image registry. All of these resources are created
 * together by initColorRegistryAndFont, which must run with a Display before getCodeFont,
 * getTitleFont, getTinyFont, getColorRegistry, getGradient or getImage return anything other than
 * null. Gradients hold Color objects fetched from the same color registry, which stores each of
 * their hex strings as a key.
 */
package com.ralvelor.pinmux.ss;

import com.ralvelor.pinmux.ss.auth.AbstractAuthentcation;
import com.ralvelor.pinmux.ss.device.DeviceConfiguration;
import com.ralvelor.pinmux.ss.help.HelpData;
import com.ralvelor.pinmux.ss.inmux.InputMuxConfiguration;
import com.ralvelor.pinmux.ss.ui.ColorId;
import com.ralvelor.pinmux.ss.util.Gradient;
import com.ralvelor.pinmux.ss.util.ISingletonProvider;
import com.ralvelor.pinmux.ss.util.ImplementationLoader;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Singleton holds the state of the current user and device configuration If all
 * goes according to plan, we should never need to support more than one
 * instance of this class in a given Eclipse process.
 * 
 */
public class UserSingleton {

    /**
     * getInstance casts whatever this provider returns to UserSingleton; the private constructor
     * is never called by the code shown here.
     */
    private static final ISingletonProvider PROVIDER = ImplementationLoader
            .newInstance(UserSingleton.class);
    private Display cachedDisplay;

    private DeviceConfiguration deviceConfiguration = null;

    private InputMuxConfiguration inmuxConfiguration = null;

    private AbstractAuthentcation authentication = ImplementationLoader
            .newInstance(AbstractAuthentcation.class);

    /**
     * Starts in the all-public family mode defined by AbstractAuthentcation until setFamilyMode
     * changes it.
     */
    private String familyMode = AbstractAuthentcation.FAMILY_MODE_ALL_PUBLIC;

    /**
     * All three fonts stay null until initFonts runs, so their getters return null before
     * initialization.
     */
    private Font codeFont = null;
    private Font chipTitleFont = null;
    private Font tinyFont = null;

    /**
     * A null value here doubles as the "not yet initialized" flag checked at the start of
     * initColorRegistryAndFont.
     */
    private ColorRegistry colorRegistry = null;

    /**
     * Stays null until initialization; getImage dereferences it without a check, so calling
     * getImage earlier throws NullPointerException.
     */
    private ImageRegistry imageRegistry = null;

    private HelpData helpData = new HelpData();

    /**
     * Keyed by gradient id, for example "pinFocus", and filled only by initGradients.
     */
    private final Map<String, Gradient> gradients = new HashMap<String, Gradient>();

    private UserSingleton() {
    }

    public static UserSingleton getInstance() {

        return (UserSingleton) PROVIDER.getInstanceInternal();
    }

    public DeviceConfiguration getDeviceConfig() {
        return deviceConfiguration;
    }

    public void setDeviceConfig(final DeviceConfiguration deviceConfiguration) {
        this.deviceConfiguration = deviceConfiguration;
    }

    public InputMuxConfiguration getInmuxConfiguration() {
        return inmuxConfiguration;
    }

    public void setInmuxConfiguration(
            final InputMuxConfiguration inmuxConfiguration) {
        this.inmuxConfiguration = inmuxConfiguration;
    }

    public AbstractAuthentcation getAuthentication() {
        return authentication;
    }

    public void setAuthentication(final AbstractAuthentcation authentication) {
        this.authentication = authentication;
    }

    public HelpData getHelpData() {
        return helpData;
    }

    public void setHelpData(final HelpData helpData) {
        this.helpData = helpData;
    }

    public String getFamilyMode() {
        return familyMode;
    }

    public void setFamilyMode(final String familyMode) {
        this.familyMode = familyMode;
    }

    public Font getCodeFont() {
        return codeFont;
    }

    public Font getTinyFont() {
        return tinyFont;
    }

    public void setCodeFont(final Font codeFont) {
        this.codeFont = codeFont;
    }

    /**
     * After the first call, later calls return at once even when given a different Display, so
     * every resource stays bound to the first display. The order below matters: the colors must be
     * registered first, and the gradients need the registry because they store their hex colors in
     * it.
     */
    public void initColorRegistryAndFont(Display display) {
        // Lazy colors and wait until font available.
        if (colorRegistry != null) {
            // already initialized
            return;
        }

        // The registry is keyed by string; the named colors are stored under ColorId names, and
        // the gradient colors are added later under their lowercase hex strings.
        colorRegistry = new ColorRegistry(display);
        colorRegistry.put(ColorId.RED.toString(), new RGB(255, 0, 0));
        colorRegistry.put(ColorId.WHITE.toString(), new RGB(255, 255, 255));
        colorRegistry.put(ColorId.GRAY.toString(), new RGB(125, 125, 125));
        colorRegistry.put(ColorId.BLUE.toString(), new RGB(90, 178, 222));
        colorRegistry.put(ColorId.GREEN.toString(), new RGB(0, 255, 0));
        colorRegistry.put(ColorId.ORANGE.toString(), new RGB(255, 183, 0));
        colorRegistry.put(ColorId.DARK_GREEN.toString(), new RGB(70, 140, 210));
        colorRegistry
                .put(ColorId.LIGHT_GRAY.toString(), new RGB(200, 200, 200));
        colorRegistry.put(ColorId.LIGHTER_GREEN.toString(), new RGB(198, 211,
                0));
        colorRegistry.put(ColorId.VERY_LIGHT_GRAY.toString(), new RGB(243, 243,
                243));

        initFonts(display);
        initGradients();

        imageRegistry = new ImageRegistry(display);
        cachedDisplay = display;
    }

    /**
     * Each call creates new Font objects and overwrites the fields. The tiny font is 7 points on
     * win32 and 9 points on every other OS.
     */
    protected void initFonts(final Display display) {
        codeFont = new Font(display, new FontData[] { new FontData(
                "Courier New", 14, SWT.NORMAL) });
        chipTitleFont = new Font(display, new FontData[] { new FontData(
                "Arial", 24, SWT.BOLD) });
        int tinyPoint;
        if ("win32".equals(Platform.getOS())) {
            tinyPoint = 7;
        } else {
            tinyPoint = 9;
        }
        tinyFont = new Font(display, new FontData[] { new FontData("Arial",
                tinyPoint, SWT.NORMAL) });
    }

    /**
     * In each gradient below, the colors array is one entry longer than the stops array (4 colors
     * with 3 stops, or 3 with 2), and the stops rise to 100.
     */
    private void initGradients() {
        createAndStoreGradient(
                "pinFocus",
                new String[] { "fac433", "fabc19", "f9b500", "fac433" },
                new int[] { 48, 52, 100 });
        createAndStoreGradient("pinNotMux", new String[] { "999999", "8c8984",
                "999999" }, new int[] { 52, 100 });
        createAndStoreGradient("pinInUseDefaultHover", new String[] { "fac433",
                "fabc19", "f9b500", "fac433" }, new int[] { 48, 52, 100 });
        createAndStoreGradient("pinInUseDefault", new String[] { "dfe466",
                "d4db33", "c9d200", "dfe466" }, new int[] { 48, 52, 100 });
        createAndStoreGradient("pinInUseNonDefault", new String[] { "d5d399",
                "d0ce8c", "979200", "d5d399" }, new int[] { 20, 24, 100 });
    }

    /**
     * The hex strings must already be lowercase: storeHexColor puts the lowercased string as the
     * key, but get here looks up the string as passed. A repeated hex, such as the first and last
     * entries of pinFocus, simply re-puts the same RGB.
     */
    private void createAndStoreGradient(final String id,
            final String[] hexes, final int[] stops) {
        Color[] colors = new Color[hexes.length];
        for (int i = 0; i < hexes.length; i++) {
            storeHexColor(hexes[i]);
            colors[i] = colorRegistry.get(hexes[i]);
        }
        gradients.put(id, new Gradient(colors, stops));
    }

    /**
     * Returns null for an unknown name, or for any name before initialization.
     */
    public Gradient getGradient(final String name) {
        return gradients.get(name);
    }

    /**
     * Worked example: "fac433" gives r = 0xfa = 250, g = 0xc4 = 196, b = 0x33 = 51, stored under
     * the key "fac433".
     */
    private void storeHexColor(String hexString) {
        // The length check comes first so that the fixed substring ranges below can never go out
        // of bounds.
        if (hexString.length() != 6) {
            throw new IllegalArgumentException(
                    "hexString must be 6 characters long");
        }
        hexString = hexString.toLowerCase();

        int r = 0, g = 0, b = 0;
        try {
            r = Integer.parseInt(hexString.substring(0, 2), 16);
            g = Integer.parseInt(hexString.substring(2, 4), 16);
            b = Integer.parseInt(hexString.substring(4, 6), 16);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    "hexString must be he numbers! Got: " + hexString);
        }
        colorRegistry.put(hexString, new RGB(r, g, b));
    }

    public ColorRegistry getColorRegistry() {
        return colorRegistry;
    }

    /**
     * On the first request, the image is loaded from a file found relative to the Activator class
     * and cached under its name; later calls return the cached Image.
     */
    public Image getImage(final String imageName) {
        Image image = imageRegistry.get(imageName);
        if (image == null) {
            imageRegistry.put(imageName,
                    ImageDescriptor.createFromFile(Activator.class, imageName));
            image = imageRegistry.get(imageName);
        }
        return image;
    }

    /**
     * Returns the 24-point bold Arial font, or null before initFonts has run.
     */
    public Font getTitleFont() {
        return chipTitleFont;
    }

}

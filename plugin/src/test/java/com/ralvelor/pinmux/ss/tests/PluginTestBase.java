package com.ralvelor.pinmux.ss.tests;

import static org.ops4j.pax.exam.CoreOptions.bundle;
import static org.ops4j.pax.exam.CoreOptions.junitBundles;
import static org.ops4j.pax.exam.CoreOptions.frameworkProperty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.runner.RunWith;
import org.ops4j.pax.exam.Configuration;
import org.ops4j.pax.exam.Option;
import org.ops4j.pax.exam.ProbeBuilder;
import org.ops4j.pax.exam.TestProbeBuilder;
import org.ops4j.pax.exam.junit.PaxExam;
import org.ops4j.pax.exam.spi.reactors.ExamReactorStrategy;
import org.ops4j.pax.exam.spi.reactors.PerClass;

/**
 * Runs a test class inside Equinox with the workbench bundles (target/bundles) and the plug-in
 * itself (target/classes), as start.sh starts them. Test classes stay out of the plug-in's own
 * packages: the probe imports those packages dynamically, and once one is wired to the plug-in,
 * the probe's classes of the same package are no longer found.
 */
@RunWith(PaxExam.class)
@ExamReactorStrategy(PerClass.class)
public abstract class PluginTestBase {

    @Configuration
    public Option[] config() throws IOException {
        List<Option> options = new ArrayList<Option>();
        File[] jars = new File("target/bundles").listFiles();
        Arrays.sort(jars);
        for (File jar : jars) {
            if (jar.getName().startsWith("org.eclipse.osgi-")) {
                continue;
            }
            boolean fragment;
            try (JarFile jarFile = new JarFile(jar)) {
                fragment = jarFile.getManifest().getMainAttributes().getValue("Fragment-Host") != null;
            }
            options.add(bundle("reference:file:" + jar.getAbsolutePath()).start(!fragment));
        }
        options.add(bundle("reference:file:" + new File("target/classes").getAbsolutePath()).start());
        options.add(junitBundles());
        options.add(frameworkProperty("osgi.instance.area").value(new File("target/test-workspace").toURI().toString()));
        return options.toArray(new Option[0]);
    }

    /**
     * org.eclipse.ui is a split package with a mandatory attribute, which a dynamic import does
     * not match.
     */
    @ProbeBuilder
    public TestProbeBuilder probe(TestProbeBuilder probe) {
        probe.setHeader("Require-Bundle", "org.eclipse.ui, org.eclipse.core.runtime");
        return probe;
    }
}

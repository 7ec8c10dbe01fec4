/*
 * Builds the diagram for a package with pins on all four sides, in a three-by-three grid filled
 * row by row: corner, top edge, corner; left edge, chip body, right edge; corner, bottom edge,
 * corner. The pin count of the in-use device is split into four equal edges: the left runs 1 to n,
 * the bottom n+1 to 2n, the right 3n down to 2n+1 and the top 4n down to 3n+1. After all the edges
 * exist, the inherited pin button list is built and the pins are refreshed.
 */
package com.ralvelor.pinmux.ss.ui;

import com.ralvelor.pinmux.ss.switchmatrix.LPCSWM_InUseMcu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class QuadPackage extends ModuleInPackage {

  protected Composite topPins;
  protected Composite bottomPins;

  public QuadPackage(Composite parent, int style) {
   super(parent, style);
  }

  /**
   * @wbp.parser.entryPoint
   */
  @Override
  public Composite addPackageDiagram(Composite shell) {
    packageComposite = new Composite(shell, SWT.NONE);
    GridLayout layout = new GridLayout(3, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    packageComposite.setLayout(layout);
    // Example: 48 pins give n = 12, so the top runs 48 to 37, the left 1 to 12, the right 36 to 25
    // and the bottom 13 to 24.
    int totalPins = LPCSWM_InUseMcu.getTheInUsedDevice().getMCU().getPins().size();
    final int pinsPerEdge=totalPins/4;
    // Example: 50 pins give n = 12, and since 48 is not 50, this throws.
    if (pinsPerEdge*4!=totalPins){
      throw new IllegalStateException("Trying to build a package with pins on four sides but the number of pins is not a multiple of four!");
    }

    LPCSWM_InUseMcu mcu = LPCSWM_InUseMcu.getTheInUsedDevice();
    // Empty corner labels fill the corner cells so that each edge lands in the middle column or
    // middle row.
    Label topLeftCorner = new Label(packageComposite, SWT.NONE);
    topLeftCorner.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
    // top edge: pins 4n down to 3n+1
    topPins = new PinEdgeComposite().create(packageComposite, pinsPerEdge*4,pinsPerEdge*3+1 , mcu, this);
    // The chip width is taken from the top edge's preferred width minus 25 and is set before
    // chipPackage is called.
    Point topPinSize = topPins.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    chipWidth = topPinSize.x - 25;

    Label topRightCorner = new Label(packageComposite, SWT.NONE);
    topRightCorner.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
    // left edge: pins 1 to n
    leftPins = new LeftPinEdgeComposite().create(packageComposite, 1, pinsPerEdge, mcu, this);
    // The chip body must be added between the left and right edges to take the centre cell.
    chipPackage(packageComposite);
    // right edge: pins 3n down to 2n+1
    rightPins = new RightPinEdgeComposite().create(packageComposite,pinsPerEdge*3,pinsPerEdge*2+1, mcu, this);

    Label bottomLeftCorner = new Label(packageComposite, SWT.NONE);
    bottomLeftCorner.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
    // bottom edge: pins n+1 to 2n
    bottomPins = new BottomPinEdgeComposite().create(packageComposite,pinsPerEdge+1,pinsPerEdge*2, mcu, this);

    Label bottomRightCorner = new Label(packageComposite, SWT.NONE);
    bottomRightCorner.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

    buildPinButtonList(packageComposite);
    refreshPins();
    return packageComposite
        ;
  }
}

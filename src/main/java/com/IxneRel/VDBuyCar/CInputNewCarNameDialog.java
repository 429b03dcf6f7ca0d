package com.IxneRel.VDBuyCar;

import com.IxneRel.Garage.CInputTestDrivingInfoDialog;

/** The car-name entry of the not-my-car projects: the test-drive info dialog ("NotMyCar" list). */
public class CInputNewCarNameDialog extends CInputTestDrivingInfoDialog {
}

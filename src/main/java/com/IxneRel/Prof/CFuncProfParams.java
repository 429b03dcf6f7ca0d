/*
 * Bundles a ProfTaskEntity, a beep flag and a test position string.
 */
package com.IxneRel.Prof;

public class CFuncProfParams {
	public ProfTaskEntity ProfTask;
	public boolean EnableBeep;
	public String TestPos;
}

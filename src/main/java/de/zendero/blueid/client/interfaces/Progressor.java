/*
 * Progress sink: init sets the number of steps, the nextStep variants advance by one or more with
 * an optional report or success flag, and finished ends it.
 */
package de.zendero.blueid.client.interfaces;

public abstract interface Progressor {

	public void init(int steps);
	public void nextStep();
	public void nextSteps(int num);
	public void nextStep(boolean success);
	public void nextStep(String stepReport);
	public void nextSteps(int num, String stepReport);
	public void finished();

}

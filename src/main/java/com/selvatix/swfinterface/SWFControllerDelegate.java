/*
 * Callbacks a controller makes from its timer thread while holding its lock.
 */
package com.selvatix.swfinterface;

public interface SWFControllerDelegate {
	public void SWFControllerDidFinishPlayback(SWFController controller);
	public void SWFControllerWillDrawFrame(SWFController controller, int frameNo);
	
	public void SWFControllerWillRepeat(SWFController controller);
}

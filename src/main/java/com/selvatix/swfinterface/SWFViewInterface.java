package com.selvatix.swfinterface;

import java.io.InputStream;

/** A view that shows an SWFController's frames; the controller asks it whether it can draw and to redraw. */
public interface SWFViewInterface {
	void initWithSWFController(SWFController controller);

	void initWithInputStream(InputStream inputstream);

	SWFController getSwfController();

	void setSwfController(SWFController controller);

	/** True while the view can draw; the controller's timer does not advance before. */
	boolean isReady();

	/** Asks for a redraw; callable from any thread. */
	void postRefresh();

	String getDebugID();

	void setDebugID(String key);

	void printAll();
}

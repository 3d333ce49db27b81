// Stand-in for the easemob chat SDK's EMEventListener.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}

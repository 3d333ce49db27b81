// Stand-in server for this app: messages and notifications.
package com.zenratro.stub;

class MessageRoutes {
	static void register(Router r) {
	}
}

// Stand-in server for this app: circles.
package com.zenratro.stub;

class CircleRoutes {
	static void register(Router r) {
	}
}

// Stand-in server for this app: runs it alone until killed (java -Dstub.keystore=... com.zenratro.stub.Main).
package com.zenratro.stub;

public class Main {
	public static void main(String[] args) throws InterruptedException {
		StubServer.start();
		new java.util.concurrent.CountDownLatch(1).await();
	}
}

/*
 * Starts the backend stand-in alone: the app's API host and static host, answered from a data
 * folder (args[0], default stubs/data). Prints both host URLs and runs until killed.
 */
package com.sydato.android.host;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class BackendMain {
    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/data");
        Backend backend = Backend.start(dataDir);
        System.out.println("API host:    " + backend.apiHost());
        System.out.println("Static host: " + backend.staticHost());
        new CountDownLatch(1).await();
    }
}

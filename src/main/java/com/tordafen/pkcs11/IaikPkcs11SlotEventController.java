/*
 * Watches a token's presence on a background thread and reports it through the connect and
 * disconnect callbacks, which run on that thread. Each loop pass reports the current state, then
 * blocks in waitForSlotEvent, so stop takes effect only after that wait returns. A TokenException
 * ends the loop, clears the connected flag and calls actionTokenException, which by default prints
 * the stack trace.
 */
package com.tordafen.pkcs11;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.provider.TokenManager;

public abstract class IaikPkcs11SlotEventController {
    
    private Thread thread;
    
    private boolean isRunning;

    private boolean tokenIsConnected;
    
    public IaikPkcs11SlotEventController(final TokenManager tokenManager) {
        this.thread = new Thread(new Runnable() {
            public void run() {
                while (isRunning) {
                    try {
                        if (tokenManager.isTokenPresent()) {
                            tokenIsConnected = true;    
                            actionTokenConnect();
                        } else {
                            tokenIsConnected = false;
                            actionTokenDisconnect();
                        }
                        tokenManager.waitForSlotEvent();
                    } catch (TokenException e) {
                        isRunning = false;
                        tokenIsConnected = false;      
                        actionTokenException(e);
                    } 
                }
            }
        });
    }

    public void start() {
        // The flag is set before starting because the loop tests it first and would otherwise exit
        // at once.
        this.isRunning = true;
        this.thread.start();
    }

    public void stop() {
        this.isRunning = false;
    }

    public boolean tokenIsConnected() {
        return this.tokenIsConnected;
    }

    public boolean isRunning() {
        return this.isRunning;
    }
    
    public abstract void actionTokenConnect();
    public abstract void actionTokenDisconnect();
    public void actionTokenException(Exception e) {
        e.printStackTrace();
    }

}

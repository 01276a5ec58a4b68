/*
 * Keeps one process-wide elliptic-curve key pair, which a background thread started by the lazily
 * created singleton regenerates every ten seconds.
 */
package com.selvevik.javaserver.compjecc;

public class EccKeyManager {

	private static EccKeyManager instance;
	/**
	 * Set during construction, so getKey returns a usable pair before the first rotation.
	 */
	private EccKey key = makeKey();
	private static int KEY_UPDATE_PERIOD_SECONDS = 10;
	private EccKeyManager() {
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(true) {
					try {
						// Seconds times 1000 gives milliseconds, so 10 * 1000 = 10000.
						Thread.sleep(KEY_UPDATE_PERIOD_SECONDS * 1000);
						key = makeKey();
					} catch (Exception e) {
						// Failures are only printed, so the rotation loop keeps going.
						e.printStackTrace();
					}
				}
			}
		});
		th.start();
		
	}
	
	public static EccKeyManager getInstance() {
		if (instance == null) {
			synchronized(EccKeyManager.class) {
				// Checked again under the lock, so two callers that race on first use build only
				// one instance and start only one thread.
				if (instance == null) {
					instance = new EccKeyManager();
				}
			}
		}
		return instance;
	}
	
	public static void main(String args[]) {
		int i=0;
		while(true) {
			EccKey key = EccKeyManager.getInstance().getKey();
			System.out.println(++i);
			System.out.println("pubkey: " + Ecc.toHexString(key.pubKey));
			System.out.println("prikey: " + Ecc.toHexString(key.priKey));
			try {
				// Half the rotation period, so roughly every second print shows a new pair.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private EccKey makeKey() {
		EccKey key = new EccKey();
		Ecc.keyGenerate(key.pubKey, key.priKey);
		return key;
	}
	
	public EccKey getKey() {
		return key;
	}
	
	public static class EccKey {
		public byte pubKey[] = new byte[Ecc.ECC_KEY_BYTES];
		public byte priKey[] = new byte[Ecc.ECC_KEY_BYTES];
	}
}

/*
 * Runs a download of the owner's url into its directory and file name once, then retries every
 * three seconds while the owner's canResume flag is set.
 */
package com.mellario.pay.opplugin.v2028.adv;

final class RefreshTask implements Runnable {
	final ApkDownloader owner;

	RefreshTask(ApkDownloader apkDownloader) {
		owner = apkDownloader;
	}

	@Override
	public final void run() {
		owner.download(owner.url,
				owner.fileDir, owner.fileName);
		// The flag is cleared before each retry, so the loop repeats only if it becomes true again
		// during the sleep or the retry download; maxFailCount drops by one per retry but is not
		// tested here.
		while (owner.canResume) {
			owner.canResume = false;
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException ex) {
			}
			owner.download(owner.url,
					owner.fileDir, owner.fileName);
			--owner.maxFailCount;
		}
	}
}

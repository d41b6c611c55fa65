package com.mellario.pay.opplugin.v2028.adv;

final class RefreshTask implements Runnable {
	final ApkDownloader owner;

	RefreshTask(ApkDownloader apkDownloader) {
		owner = apkDownloader;
	}

	@Override
	public final void run() {
		ApkDownloader.access$200(owner, owner.url,
				owner.saveDir, owner.fileName);
		while (owner.canResume) {
			ApkDownloader.access$600(owner);
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException ex) {
			}
			ApkDownloader.access$200(owner, owner.url,
					owner.saveDir, owner.fileName);
			--owner.retryCount;
		}
	}
}

/*
 * Carries the update URL, hash and description from UpdateCheckCallback into a Runnable that, when
 * run on the UI thread, opens the update dialog through HomeActivity's static bridge.
 */
package com.pridatra.media.main;

class ShowUpdateDialogTask implements Runnable {
    private final String url;
    private final String md5;
    private final String desc;
    private final UpdateCheckCallback callback;

    ShowUpdateDialogTask(UpdateCheckCallback callback, String url, String md5, String desc) {
        this.callback = callback;
        this.url = url;
        this.md5 = md5;
        this.desc = desc;
    }

    @Override
    public void run() {
        HomeActivity.showUpdateDialogFromTask(callback.homeActivity, url, md5, desc, callback.activity);
    }
}

/*
 * Checks the account page's update flow against the stub server's app_version state.
 * openUpgradeDlg and upgrade walk from the account page to the update dialog and then to the
 * download dialog, each waiting until ShadowDialog's latest dialog has the expected type. One test
 * follows a newer version through the download to an install intent. The other sets the server's
 * latest version code to "1", then to "2" with the server stopped, to get the up-to-date toast and
 * the failed-download toast.
 */
package com.example.cjb.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.cjb.view.DownloadApkDlg;
import com.example.cjb.view.UpgradeDlg;
import com.welravia.yqz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class UpgradeTest extends AccountTestBase {

    /** Account page → check for update → the update dialog. */
    private UpgradeDlg openUpgradeDlg() {
        UserInfoActivity info = openAccountPage();
        click(info, R.id.ll_upgrade);
        // The dialog only appears once the version check has answered, so the test polls instead
        // of reading the latest dialog at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDlg);
        return (UpgradeDlg) ShadowDialog.getLatestDialog();
    }

    private static DownloadApkDlg upgrade(UpgradeDlg dlg) {
        dlg.findViewById(R.id.btn_upgrade).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadApkDlg);
        return (DownloadApkDlg) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionDownloadsAndAsksToInstall() {
        UpgradeDlg dlg = openUpgradeDlg();
        assertEquals("V1.1\n1. 修复已知问题\n2. 优化登录体验", ((TextView) dlg.findViewById(R.id.tv_content)).getText().toString());
        DownloadApkDlg download = upgrade(dlg);
        // The install intent's data path is the downloaded package, so a non-empty file shows that
        // the bytes really arrived.
        Intent install = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertEquals("100%", ((TextView) download.findViewById(R.id.tv_download_percent)).getText().toString());
        assertTrue(!download.isShowing());
    }

    @Test
    public void noNewerVersionAndFailedDownloadShowToasts() {
        // With version code "1" the check finds nothing newer, so a toast is shown instead of the
        // dialog.
        server.state().app_version.lastest_version_code = "1";
        UserInfoActivity info = openAccountPage();
        clickForToast(info, R.id.ll_upgrade, "当前已是最新版本V1.0");

        server.state().app_version.lastest_version_code = "2";
        click(info, R.id.ll_upgrade);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDlg);
        Dialog dlg = ShadowDialog.getLatestDialog();
        // Stopping the server after the dialog is up makes only the download request fail, which
        // leads to the failure toast.
        server.stop();
        upgrade((UpgradeDlg) dlg);
        waitFor(() -> "下载安装包失败".equals(lastToast()));
    }
}

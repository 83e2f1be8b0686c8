/*
 * Exercises the common helper library under Robolectric: DES and MD5 coding, an object file cache
 * and a preferences wrapper, file saving, listing and deletion, phone, package and SIM helpers,
 * and the application's activity registry. Most tests read results back through a second route,
 * such as a new instance, the file system, the shadow application's started intents or the shadow
 * package manager, rather than through the call that wrote them. The last test clears
 * BaseApplication's static mInstance by reflection before calling onCreate again, so it depends on
 * that field's name.
 */
package com.welravia.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.cjb.view.main.MainActivity;
import com.example.cjb.view.user.LoginActivity;
import com.welravia.common.base.BaseApplication;
import com.welravia.common.data.cache.FileCache;
import com.welravia.common.data.cache.SPrefHelper;
import com.welravia.common.encrypt.CommonDESCoder;
import com.welravia.common.encrypt.DESCoder;
import com.welravia.common.encrypt.MD5;
import com.welravia.common.file.FileUtils;
import com.welravia.common.file.model.FileModel;
import com.welravia.common.phone.PhoneUtils;
import com.welravia.common.phone.imsi.DualSimInfoUtils;
import com.welravia.common.phone.imsi.DualSimPhoneUtils;
import com.welravia.common.phone.packageut.PackageUtils;
import com.welravia.network.file.NetWorkMd5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CommonHelpersTest extends com.welravia.LibTest {

    /**
     * The tests cast this to BaseApplication, so the manifest's application class must extend it
     * or those tests fail with a ClassCastException.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void desRoundTripsAndMd5GivesKnownDigest() throws Exception {
        // encrypt takes the two eight-character values as strings while decrypt takes them as
        // bytes, so the round trip holds only because these ASCII strings give the same bytes
        // either way.
        byte[] secret = DESCoder.encrypt("12345678", "order 2016-0001", "k3y-8byt");
        assertEquals("order 2016-0001", new String(DESCoder.decrypt("12345678".getBytes(), secret, "k3y-8byt".getBytes())));
        // Each CommonDESCoder form is checked only against its own decrypt, so this pins symmetry,
        // not a particular ciphertext.
        assertEquals("pay 12.50", CommonDESCoder.decrypt("abcdefgh", CommonDESCoder.encrypt("abcdefgh", "pay 12.50")));
        assertEquals("pay 12.50", CommonDESCoder.decrypt("abcdefgh", "87654321",
                CommonDESCoder.encrypt("abcdefgh", "87654321", "pay 12.50")));
        // Both MD5 helpers must give lower-case 32-digit hex, and the stream form must agree with
        // the string form for the same bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.toMd5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5(new ByteArrayInputStream("abc".getBytes())));
        // Even an empty input must give a full digest, not null or an empty string.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", NetWorkMd5.toMd5(""));
    }

    @Test
    public void fileCacheAndPreferencesKeepValuesAcrossInstances() {
        String path = app.getCacheDir() + "/objects/list.obj";
        new FileCache<String, ArrayList<String>>().put(path, new ArrayList<>(List.of("a", "b")));
        // A fresh FileCache reads what another instance wrote, so the value must go through the
        // file and not instance memory; the list is copied into an ArrayList because that is the
        // cache's declared value type.
        assertEquals(List.of("a", "b"), new FileCache<String, ArrayList<String>>().get(path));
        // A path never written reads back as null rather than throwing.
        assertNull(new FileCache<String, ArrayList<String>>().get(path + ".none"));

        // Instances built with the same name share storage; each typed put is read back below
        // through the matching getter on a second instance.
        SPrefHelper prefs = new SPrefHelper("lib_test");
        // A non-ASCII value checks that text survives storage unchanged.
        prefs.put("s", "店");
        prefs.put("i", 3);
        prefs.put("b", true);
        prefs.put("l", 5L);
        prefs.put("f", 1.5f);
        SPrefHelper again = new SPrefHelper("lib_test");
        assertEquals("店", again.getString("s"));
        assertEquals(3, again.getInt("i"));
        assertTrue(again.getBoolean("b"));
        assertEquals(5L, again.getLong("l"));
        // A delta of 0 is fine here because 1.5 is exact in a float.
        assertEquals(1.5f, again.getFloat("f"), 0);
        again.remove("i");
        // The removal made through one instance must be seen by a third new one.
        assertFalse(new SPrefHelper("lib_test").contains("i"));
    }

    @Test
    public void fileUtilsSaveListAndDelete() throws Exception {
        String dir = app.getCacheDir() + "/fu";
        FileUtils.saveFileByIn(new ByteArrayInputStream("hello".getBytes()), dir, "b.txt");
        // The three-argument form takes a directory ending in a slash plus a name; the
        // two-argument calls below take one full path.
        FileUtils.saveFileByByte(dir + "/", "A.txt", new byte[]{1, 2});
        FileUtils.saveFileByByte(dir + "/.hidden", new byte[]{3});
        new File(dir, "zoo").mkdirs();
        new File(dir, "Apps").mkdirs();
        List<FileModel> files = FileUtils.getFiles(dir);
        // Directories come before files and the dot file is left out of the listing.
        assertEquals(List.of("Apps", "zoo", "A.txt", "b.txt"), files.stream().map(FileModel::getName).collect(Collectors.toList()));
        // Index 1 is zoo, made by mkdirs, so the directory flag comes from the file system.
        assertTrue(files.get(1).isDir());
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "b.txt").toPath())));
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(dir, "A.txt").toPath()));
        // For dir/b.txt the type is txt, without its dot, and the name is b.txt, without its
        // directory.
        assertEquals("txt", FileUtils.getFileType(dir + "/b.txt"));
        assertEquals("b.txt", FileUtils.getFileName(dir + "/b.txt"));

        // clearFiles empties the directory but keeps it, whereas deleteFiles removes the directory
        // itself, including the sub directory that the save at 488 has to create.
        FileUtils.clearFiles(dir);
        assertFalse(new File(dir, "A.txt").exists());
        assertTrue(new File(dir).exists());
        FileUtils.saveFileByByte(dir + "/sub/c.txt", new byte[]{4});
        FileUtils.deleteFiles(dir);
        assertFalse(new File(dir).exists());
    }

    @Test
    public void phonePackageAndSimUtilities() throws Exception {
        // An 11-digit string passes; the same digits with spaces fail.
        assertTrue(PhoneUtils.matchPhone("13800000000"));
        assertFalse(PhoneUtils.matchPhone("138 0000 0000"));
        assertTrue(PhoneUtils.matchMail("shop_01@163.com.cn"));
        assertFalse(PhoneUtils.matchMail("shop@mail"));

        // Robolectric records the started intent instead of dialling, so getNextStartedActivity
        // returns exactly what callPhone built.
        PhoneUtils.callPhone("10086");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // The spaces around the number are trimmed away: the data reads smsto:10086.
        PhoneUtils.sendSMS(" 10086 ");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());

        // The id is 16 characters long and is the same on a second call.
        String id = PhoneUtils.getDeviceId();
        assertEquals(16, id.length());
        assertEquals(id, PhoneUtils.getDeviceId());
        PhoneUtils.lightUpScreen();
        // getLatestWakeLock would be null had no lock been made, so lightUpScreen must create one
        // and leave it released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        String pkg = app.getPackageName();
        assertEquals(pkg, PackageUtils.getPackageInfoByPkgName(pkg).packageName);
        // Unknown packages give null or false rather than throwing.
        assertNull(PackageUtils.getPackageInfoByPkgName("no.such.app"));
        assertTrue(PackageUtils.checkForLaunchIntent(pkg));
        assertFalse(PackageUtils.checkForLaunchIntent("no.such.app"));
        // The activity is only built, not created; it has no CHANNEL meta-data, so the lookup
        // gives null.
        Activity login = Robolectric.buildActivity(LoginActivity.class).get();
        assertNull(PackageUtils.getMetaValueInActivity(login, "CHANNEL"));
        assertNull(PackageUtils.getMetaValueInApplication("CHANNEL"));
        Bundle meta = new Bundle();
        meta.putString("CHANNEL", "shop");
        // The meta-data is set after the first lookup returned null, so getMetaValueInApplication
        // must read the package info afresh and not keep that null.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = meta;
        assertEquals("shop", PackageUtils.getMetaValueInApplication("CHANNEL"));
        File apk = new File(app.getCacheDir(), "new.apk");
        Files.write(apk.toPath(), new byte[]{1});
        PackageUtils.installApk(apk);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path must be the APK's own path, with the package-archive MIME type
        // and the VIEW action.
        assertEquals(apk.getPath(), install.getData().getPath());

        // The inputs differ only in their leading digits, which alone choose the card type; any
        // other prefix gives UNKONWN.
        assertEquals(DualSimPhoneUtils.SimCardType.CHINA_MOBILE, DualSimPhoneUtils.getImsiType("460021234567890"));
        assertEquals(DualSimPhoneUtils.SimCardType.CHINA_UNICOM, DualSimPhoneUtils.getImsiType("460061234567890"));
        assertEquals(DualSimPhoneUtils.SimCardType.CHINA_NET, DualSimPhoneUtils.getImsiType("460111234567890"));
        assertEquals(DualSimPhoneUtils.SimCardType.CHINA_TT, DualSimPhoneUtils.getImsiType("460201234567890"));
        assertEquals(DualSimPhoneUtils.SimCardType.UNKONWN, DualSimPhoneUtils.getImsiType("310261234567890"));
        // With Robolectric's default telephony, the dual-SIM info reports one SIM.
        assertFalse(DualSimInfoUtils.getDualInfo().isDual());
    }

    @Test
    public void applicationRegistryFinishesActivities() {
        BaseApplication base = (BaseApplication) app;
        Activity main = Robolectric.buildActivity(MainActivity.class).get();
        Activity login = Robolectric.buildActivity(LoginActivity.class).get();
        Activity other = Robolectric.buildActivity(LoginActivity.class).get();
        base.registerActivity(main);
        base.registerActivity(login);
        base.registerActivity(other);
        // other is unregistered, so only main and login stay in the registry.
        base.unRegisterActivity(other);
        // Finishing by class name touches only registered activities: login finishes, while other,
        // of the same class but unregistered, does not.
        base.finishActByActName(LoginActivity.class.getName());
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
        assertFalse(other.isFinishing());
        // finishAllActivity reaches only what is still registered, which is why other stays
        // unfinished.
        base.finishAllActivity();
        assertTrue(main.isFinishing());
        assertFalse(other.isFinishing());
        assertTrue(base.isDegug());
    }

    @Test
    public void activityRegistersInAProcessWhereTheApplicationSkippedSetup() throws Exception {
        // Clearing the static instance lets onCreate run again as if for a new process.
        Field instance = BaseApplication.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The shadow activity manager now lists just one process, named other with pid -1, which
        // is not this app's.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo("other", -1, null)));
        app.onCreate();
        // Registration is proven only by finishAllActivity reaching the activity, which needs
        // create() to have run.
        Activity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        ((BaseApplication) app).finishAllActivity();
        assertTrue(login.isFinishing());
    }
}

/*
 * Stand-in for the device's storage, for runs on Robolectric: the primary storage volume that every
 * device has (emulated, not removable, mounted, with room free), given to the StorageManager's volume
 * list and to Environment. Its folder lies under /storage/emulated as a device's does (the app takes a
 * file's volume from that path), one of its own for each run of the app's classes (as a user's own
 * folder there): it stays for that life (the app keeps the volume's path once found) and is emptied at
 * each install. A test may also insert a memory card (insertCard), as a device with a card gives: a removable
 * volume under /storage/<its uuid>, whose disk the system's storage service ("mount") names an SD card, and pull it
 * out or put it back (removeCard, mountCard): its volume leaves or joins the list, and the system tells apps so by
 * the media broadcasts for the card's path.
 */
package devicehost;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.DiskInfo;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

public final class StorageVolumeHost {
    private static File root;

    private StorageVolumeHost() {
    }

    /** Mounts the primary volume, empty: 2 GB, of which 1 GB is free. */
    static void install(Context context) {
        if (root == null) {
            try {
                root = Files.createTempDirectory(Files.createDirectories(Paths.get("/storage/emulated")), "0")
                    .toFile();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        empty(root);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(root, 500000, 250000, 250000);
        addPrimary(context);
    }

    private static void addPrimary(Context context) {
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
            new StorageVolumeBuilder("emulated;0", root, "Internal shared storage",
                UserHandle.getUserHandleForUid(Process.myUid()), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
    }

    /**
     * Inserts a memory card, mounted and empty (2 GB, 1 GB free), before the app starts; returns its folder.
     */
    public static File insertCard(Context context) {
        File card;
        try {
            card = Files.createTempDirectory(Files.createDirectories(Paths.get("/storage")), "CARD-").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String uuid = card.getName();
        ShadowStatFs.registerStats(card, 500000, 250000, 250000);
        VolumeInfo volume = new VolumeInfo("public:179,1", VolumeInfo.TYPE_PUBLIC,
            new DiskInfo("disk:179,0", DiskInfo.FLAG_SD), null);
        volume.fsUuid = uuid;
        ShadowServiceManager.addBinderService("mount", IStorageManager.class,
            ReflectionHelpers.createDelegatingProxy(IStorageManager.class, new Object() {
                public VolumeInfo[] getVolumes(int flags) {
                    return new VolumeInfo[] {volume};
                }
            }));
        addCard(context, card);
        return card;
    }

    private static void addCard(Context context, File card) {
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
            new StorageVolumeBuilder("public:179,1", card, "SD card",
                UserHandle.getUserHandleForUid(Process.myUid()), Environment.MEDIA_MOUNTED)
                .setIsRemovable(true).setFsUuid(card.getName()).build());
    }

    /**
     * Pulls the inserted card out while the app runs, as from a phone's slot: its volume leaves the list, and the system
     * tells apps that it is ejecting, unmounted, then removed while it was mounted.
     */
    public static void removeCard(Context context, File card) {
        shadowOf(context.getSystemService(StorageManager.class)).resetStorageVolumeList();
        addPrimary(context);
        for (String action : new String[] {Intent.ACTION_MEDIA_EJECT, Intent.ACTION_MEDIA_UNMOUNTED,
            Intent.ACTION_MEDIA_BAD_REMOVAL}) {
            context.sendBroadcast(new Intent(action, Uri.fromFile(card)));
        }
    }

    /** Puts the pulled card back: its volume is mounted again, and the system tells apps so. */
    public static void mountCard(Context context, File card) {
        addCard(context, card);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
    }

    private static void empty(File folder) {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            empty(file);
            file.delete();
        }
    }
}

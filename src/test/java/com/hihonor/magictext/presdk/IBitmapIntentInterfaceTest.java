/*
 * Calls transact directly on the binder stub of IBitmapIntentInterface, using a stub whose
 * getIntentBitmap returns a chosen bitmap or null. It checks the reply layout for transaction code
 * 1 and that the stub answers its own descriptor.
 */
package com.hihonor.magictext.presdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IBitmapIntentInterfaceTest {
    private static final String DESCRIPTOR = "com.hihonor.magictext.presdk.IBitmapIntentInterface";

    private static IBitmapIntentInterface.BitmapIntentStub stubOf(Bitmap bitmap) {
        return new IBitmapIntentInterface.BitmapIntentStub() {
            @Override
            public Bitmap getIntentBitmap() {
                return bitmap;
            }
        };
    }

    /**
     * The interface token goes first because the stub checks it before dispatching. Both parcels
     * are rewound so each side reads from the start.
     */
    private static Parcel request(IBitmapIntentInterface.BitmapIntentStub stub, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.setDataPosition(0);
        assertTrue(stub.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        return reply;
    }

    @Test
    public void theBitmapGoesBackMarkedAsPresentAndNoneAsAbsent() throws RemoteException {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        Parcel reply = request(stubOf(bitmap), 1);
        // The reply starts with the exception header, then 1 followed by the parceled bitmap when
        // one exists.
        reply.readException();
        assertEquals(1, reply.readInt());
        Bitmap sent = Bitmap.CREATOR.createFromParcel(reply);
        assertEquals(3, sent.getWidth());
        assertEquals(2, sent.getHeight());

        Parcel empty = request(stubOf(null), 1);
        empty.readException();
        // With no bitmap, only a 0 follows the header.
        assertEquals(0, empty.readInt());
    }

    @Test
    public void theInterfaceQueryAnswersTheDescriptor() throws RemoteException {
        IBitmapIntentInterface.BitmapIntentStub stub = stubOf(null);
        assertEquals(DESCRIPTOR, stub.getInterfaceDescriptor());
        // queryLocalInterface with the matching descriptor returns the stub object itself.
        assertEquals(stub, stub.queryLocalInterface(DESCRIPTOR));
    }
}

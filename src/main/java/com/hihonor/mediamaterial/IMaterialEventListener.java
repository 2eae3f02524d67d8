package com.hihonor.mediamaterial;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder listener for the service's events about material lists.
 */
public interface IMaterialEventListener extends IInterface {
    void onMaterialListUpdate(int materialType) throws RemoteException;

    void onMaterialListCompleted(int materialType) throws RemoteException;

    void onMaterialRegionChanged() throws RemoteException;

    /**
     * Binder stub: the service calls these methods through the binder it is given, in the order
     * they are declared.
     */
    abstract class Stub extends CallbackStub implements IMaterialEventListener {
        public Stub() {
            super("com.hihonor.mediamaterial.IMaterialEventListener");
        }

        @Override
        boolean onCall(int index, Parcel data) throws RemoteException {
            switch (index) {
                case 0:
                    onMaterialListUpdate(data.readInt());
                    return true;
                case 1:
                    onMaterialListCompleted(data.readInt());
                    return true;
                case 2:
                    onMaterialRegionChanged();
                    return true;
                default:
                    return false;
            }
        }
    }
}

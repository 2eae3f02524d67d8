/*
 * Holds one still capture of a back-camera panorama: its picture id, preview count, status and two
 * native-memory copies of byte data. Motion data is copied at construction, and image data is
 * copied each time setStillImageData runs, which releases any earlier copy first. The buffers stay
 * owned by this object until freeBuffer releases them, after which both buffer getters return
 * null.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface;
import com.jalravik.utils.NativeMemoryAllocator;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BackStillImageData implements StillImageDataInterface {
    private ByteBuffer imageBuffer = null;
    private ByteBuffer motionDataBuffer = null;
    private int pictureId;
    private int previewCount;
    private int status;
    private byte[] jpegBytes = null;

    @edu.umd.cs.findbugs.annotations.SuppressWarnings({"URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD"})
    BackStillImageData(int pictureId, int previewCount, byte[] temp, int status) {
        this.pictureId = pictureId;
        this.previewCount = previewCount;
        this.status = status;
        this.motionDataBuffer = createByteBuffer(temp);
    }

    /**
     * Copies the array into a native buffer of its exact length in platform byte order, then
     * rewinds it so readers start at byte 0; a null array throws on its length.
     */
    private ByteBuffer createByteBuffer(byte[] temp) {
        ByteBuffer conversionBuffer = NativeMemoryAllocator.allocateBuffer(temp.length);
        conversionBuffer.order(ByteOrder.nativeOrder());
        ((Buffer) conversionBuffer).position(0);
        conversionBuffer.put(temp);
        ((Buffer) conversionBuffer).position(0);
        return conversionBuffer;
    }

    @Override // com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface
    public int getPictureId() {
        return this.pictureId;
    }

    @Override // com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface
    public int getStatus() {
        return this.status;
    }

    public int getPreviewCount() {
        return this.previewCount;
    }

    public ByteBuffer getImageBuffer() {
        return this.imageBuffer;
    }

    public ByteBuffer getMotionDataBuffer() {
        return this.motionDataBuffer;
    }

    @Override // com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface
    @edu.umd.cs.findbugs.annotations.SuppressWarnings({"EI_EXPOSE_REP2"})
    public void setStillImageData(byte[] imageData) {
        // The old native copy is released before the new one is allocated, so repeated calls do
        // not leak native memory; the array is also kept by reference in jpegBytes.
        ByteBuffer byteBuffer = this.imageBuffer;
        if (byteBuffer != null) {
            NativeMemoryAllocator.freeBuffer(byteBuffer);
        }
        this.jpegBytes = imageData;
        this.imageBuffer = createByteBuffer(imageData);
    }

    public void freeBuffer() {
        ByteBuffer byteBuffer = this.imageBuffer;
        if (byteBuffer != null) {
            NativeMemoryAllocator.freeBuffer(byteBuffer);
        }
        ByteBuffer byteBuffer2 = this.motionDataBuffer;
        if (byteBuffer2 != null) {
            NativeMemoryAllocator.freeBuffer(byteBuffer2);
        }
        // Clearing the fields turns a second freeBuffer call into a no-op rather than freeing the
        // same memory twice.
        this.jpegBytes = null;
        this.imageBuffer = null;
        this.motionDataBuffer = null;
    }
}

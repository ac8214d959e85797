/*
 * Parcelable message with a short code, a byte payload and a flag byte, sent across processes
 * through IMMService.sendMessage. Small payloads are written inline in the parcel; large ones,
 * when ashmem is usable, are copied into a MemoryFile whose descriptor is parceled instead, and
 * the Parcel constructor reads whichever form the storage-mode byte names. Any failure while
 * writing or reading shared memory clears a process-wide switch, so later messages stay inline.
 * The sender keeps weak references to the MemoryFile so that release can close it afterwards.
 */
package com.lordera.mms;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.lordera.mms.proxy.TimeoutCallback;
import com.lordera.mms.utils.MemoryFileHelper;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class MMSMessage implements Parcelable {

    public MMSMessage() {

    }

    public MMSMessage(short responseId, byte[] bytes, TimeoutCallback handler) {
        this.code = responseId;
        this.memRef = handler;
        // Setting data also decides the storage mode, so it must happen before writeToParcel.
        setData(bytes);
    }

    public void setData(byte[] bytes) {
        data = bytes;
        selectStorageMode();
    }

    private void setStorageMode(byte select) {
        storageMode = select;
    }

    public byte[] getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public TimeoutCallback getHandler() {
        // memRef may instead hold a WeakReference to the MemoryFile set during writeAshmem, in
        // which case no handler is returned.
        if (memRef instanceof TimeoutCallback) {
            return (TimeoutCallback) memRef;
        }
        return null;
    }

    private short code;
    private byte[] data;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int parcelFlags) {
        // Wire layout: int code, storage-mode byte, then either a byte array or an int length plus
        // a file descriptor, then the flag byte; the Parcel constructor reads them in this order.
        parcel.writeInt(code);
        if (storageMode == MEM_INLINE) {
            parcel.writeByte(storageMode);
            parcel.writeByteArray(data);
        } else {
            writeAshmem(parcel);
        }
        parcel.writeByte(flags);
    }

    private void selectStorageMode() {
        // Uses strict greater-than: 20480 bytes stay inline, while 20481 bytes go to ashmem if
        // MemoryFileHelper reports it available and no earlier failure has disabled it. This only
        // ever switches to ashmem; otherwise the mode keeps its inline default.
        if (data.length > INLINE_DATA_LENGTH
                && MemoryFileHelper.isAvailable()
                && ashmemEnabled) {
            setStorageMode(MEM_ASHMEM);
        }
    }

    private void writeAshmem(Parcel parcel) {
        MemoryFile memoryFile = null;
        boolean flag = false;
        FileDescriptor fd = null;
        try {
            // Copies the whole payload into a shared-memory region named after the code.
            memoryFile = new MemoryFile(String.valueOf(code), data.length);
            memoryFile.writeBytes(data, 0, 0, data.length);
            fd = MemoryFileHelper.getFileDescriptor(memoryFile);
            // fd 为空时抛出异常，由下方的错误处理回退
            if (fd.valid()) {
                // flag records that the mode, length and descriptor are already in the parcel, so
                // the error path below must not append an inline copy.
                flag = true;
                parcel.writeByte(storageMode);
                parcel.writeInt(data.length);
                parcel.writeFileDescriptor(fd);
                if (memRef == null) {
                    // Keeps a handle for release when no handler occupies memRef; the weak
                    // reference does not keep the MemoryFile alive.
                    memRef = new WeakReference(memoryFile);
                }
                memoryFileRef = new WeakReference<MemoryFile>(memoryFile);
            } else {
                writeInline(parcel);
                try {
                    if (memoryFile != null) {
                        memoryFile.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Throwable t) {
            StringBuilder error = new StringBuilder("writeToAshm error:");
            error.append("valid = [");
            if (fd != null)
                error.append(fd.valid());
            else
                error.append("null");

            error.append("], ").append("iswriteData = [").append(flag).append("], ").append("datalen = [");
            if (data != null)
                error.append(data.length).append("]");
            else
                error.append("null]");

            // One failure turns ashmem off for every later message in this process.
            ashmemEnabled = false;
            if (!flag) {
                writeInline(parcel);
                try {
                    if (memoryFile != null) {
                        memoryFile.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void readAshmem(Parcel parcel) {
        boolean flag = false;
        byte[] bytes = null;
        int bytesSize = 0;

        ParcelFileDescriptor parcelFileDescriptor = null;
        ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream = null;
        try {
            // Mirrors writeAshmem: the length int comes first, then the descriptor.
            bytesSize = parcel.readInt();
            parcelFileDescriptor = parcel.readFileDescriptor();
            autoCloseInputStream = new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
            bytes = new byte[bytesSize];
            // 一次读取完成
            autoCloseInputStream.read(bytes);
            data = bytes;
        } catch (Throwable throwable) {
            // On failure data is left as it was, which for a message built from a parcel is null.
            flag = true;
        } finally {
            if (flag == true) {
                ashmemEnabled = false;
            }
            if (autoCloseInputStream != null) {
                try {
                    autoCloseInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }


    }

    private void releaseAshmem() {
        // Prefers the MemoryFile reference set in writeAshmem and falls back to memRef; a handler
        // object held there is not a WeakReference and is ignored.
        Object ref = memoryFileRef != null ? memoryFileRef : memRef;
        if (ref != null) {
            if (ref instanceof WeakReference) {
                WeakReference<MemoryFile> memoryFileWeakRef = (WeakReference<MemoryFile>) ref;
                MemoryFile memoryFile = memoryFileWeakRef.get();
                // This is null when the MemoryFile has already been collected, in which case
                // nothing is closed.
                if (memoryFile != null) {
                    try {
                        memoryFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private void writeInline(Parcel parcel) {
        // Resets the mode so the byte written matches the inline byte-array layout the reader
        // expects.
        setStorageMode(MEM_INLINE);
        parcel.writeByte(storageMode);
        parcel.writeByteArray(data);
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public MMSMessage(Parcel parcel) {
        // The code was written as an int and is narrowed back to short.
        code = (short) parcel.readInt();
        storageMode = parcel.readByte();
        if (storageMode == MEM_INLINE) {
            data = parcel.createByteArray();
        } else {
            readAshmem(parcel);
        }
        flags = parcel.readByte();
    }

    public static void release(MMSMessage message) {
        if (message != null) {
            message.releaseAshmem();
        }
    }

    public byte storageMode = MEM_INLINE;

    private byte flags = 3;

    private Object memRef = null;

    private WeakReference<MemoryFile> memoryFileRef = null;

    private static final byte MEM_INLINE = 0;
    private static final byte MEM_ASHMEM = 1;

    private static boolean ashmemEnabled = true;
    // 20K
    private static final int INLINE_DATA_LENGTH = 20 * 1024;

    public static final Parcelable.Creator<MMSMessage> CREATOR = new Parcelable.Creator<MMSMessage>() {
        public MMSMessage createFromParcel(Parcel source) {
            return new MMSMessage(source);
        }

        public MMSMessage[] newArray(int size) {
            return new MMSMessage[size];
        }
    };


}

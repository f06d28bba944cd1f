package at.meldalin.netio.client;

import at.meldalin.netio.common.MessageIO;

import java.io.IOException;

/**
 * Sends one chunk of a big object. One buffer is sent while the next one is read ahead, so the
 * last chunk is known when the read-ahead count is -1.
 */
public final class BigObjectChunkRequest extends BasicRequest {

    private final BigObjectUploader owner;
    private BigObjectUploader uploader;
    // Current chunk data
    private byte[] chunkData;
    private int chunkLength;
    private boolean lastChunk;

    public BigObjectChunkRequest(BigObjectUploader owner, BigObjectUploader uploader) {
        this.owner = owner;
        this.uploader = uploader;
        this.isSysreq = true;
        this.maxQueueSize = 120;
    }

    public void setSndType() throws IOException {
        // Reading and the buffer swap run under the uploader lock so other requests for the same
        // upload cannot interleave.
        synchronized (uploader) {
            // Another cancel?
            if (uploader.cancelled) {
                // When cancelled, nothing is read and only the upload id is sent.
                reqtype = 10;
                return;
            }
            // Remember whether the upload restarts
            boolean reset = uploader.firstChunk;
            try {
                if (uploader.firstChunk) {
                    // Get the first chunks
                    owner.currentChunk = new byte[owner.handler.bigObjectClientToServerChunkSize];
                    owner.currentLength = owner.stream.read(owner.currentChunk);
                    owner.nextChunk = new byte[owner.handler.bigObjectClientToServerChunkSize];
                    owner.nextLength = owner.stream.read(owner.nextChunk);
                }
            } catch (IOException e) {
                // Handle the read error
                uploader.error(2);

                if (!uploader.firstChunk) {
                    reqtype = 11;
                }
                throw e;
            }
            this.lastChunk = (uploader.nextLength == -1);
            // Calculate the reqtype
            if (reset && lastChunk) {
                reqtype = 9;
            } else if (reset) {
                reqtype = 6;
            } else if (lastChunk) {
                reqtype = 8;
            } else {
                reqtype = 7;
            }
            try {
                // Get the next chunk info
                chunkLength = uploader.currentLength;
                // The current buffer goes out, the read-ahead buffer becomes current, and a new
                // read-ahead is filled unless none is left.
                byte[] tmp = uploader.currentChunk;
                uploader.currentChunk = uploader.nextChunk;
                uploader.currentLength = uploader.nextLength;
                // Just load the next chunk if it is not the last chunk
                if (uploader.currentChunk != null) {
                    uploader.nextChunk = new byte[uploader.handler.bigObjectClientToServerChunkSize];
                    uploader.nextLength = uploader.stream.read(uploader.nextChunk);
                }
                // Since this is a successful preparation, fill out the result and
                // the fields
                chunkData = tmp;
                uploader.firstChunk = false;
                // Increase the number of chunk bytes
                uploader.sentData += chunkLength;
            } catch (IOException e) {
                // Handle the read error
                uploader.error(2);

                if (!uploader.firstChunk) {
                    reqtype = 11;
                }
                throw e;
            }
        }
    }

    /**
     * For types 10 and 11 only the upload id is written.
     */
    public void sendData(MessageIO out) throws IOException {
        // Send our upload id
        out.writeInt(owner.uploadId);
        // Send the chunk data if we have some
        if (reqtype != 10
                && reqtype != 11) {
            synchronized (uploader) {
                // Normal chunks are written raw and must have the agreed size,
                // while the last chunk is written with its size.

                if (lastChunk) {
                    // Just write the chunk data to the outputstream
                    out.writeBytes(chunkData, 0, chunkLength);
                } else {
                    // Check the chunk length
                    if (chunkLength != owner.handler.bigObjectClientToServerChunkSize) {
                        // And display the error on the screen
                        owner.handler.sendMessage(5, "Chunk size mismatch, BigObject terminated", 50, 110);
                        // Handle the error and abort the upload in a generic way
                        uploader.error(2);
                        owner.handler.sendRequest(new AbortUploadRequest(owner));
                        throw new IOException();
                    }
                    out.writeBytesRaw(chunkData, 0, chunkLength);
                }
                if (!lastChunk) {
                    // Reload the chunks
                    uploader.sendNextChunk();
                }
            }
        }
    }

    public void receiveData(MessageIO in) {
        // Any response code other than 2 reports error 1 and skips completion.
        if (respcode != 2) {
            uploader.error(1);
            return;
        }
        // Maybe we are done
        if (lastChunk) {
            // Locks are taken in the order handler then uploader. Keep this order wherever both are
            // held.
            synchronized (uploader.handler) {
                synchronized (uploader) {
                    // Finish this upload internally and notify the listener
                    NetListener nl = uploader.handler.nl;
                    if (nl != null) {
                        nl.bigobjectUploadStatusChanged(uploader, 0);
                    }
					uploader.finish(true);
                }
            }
        }
    }
}

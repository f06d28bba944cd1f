/*
 * Uploads a batch of content items, with at most ten in flight. New items are queued and sent as
 * UploadContentRequests while fewer than ten are active. sendContent then streams each one through
 * a BigObjectUploader in a free slot. Each completion or failure frees a place, sends the next
 * queued item or, once nothing is queued or active, shows the finish popup with the failure count.
 * Sizes and per-type counts feed getNewText for the progress display, and cancelUpload drops
 * everything and resets the counters.
 */
package at.meldalin.ugcclient.net;

import at.meldalin.app.gui.data.TextUpdateListener;
import at.meldalin.framework.debug.Debug;
import at.meldalin.netio.client.BigObjectUploader;
import at.meldalin.netio.client.NetHandler;
import at.meldalin.ugcclient.core.Configuration;
import at.meldalin.ugcclient.data.CacheData;
import at.meldalin.ugcclient.data.ContentObject;
import at.meldalin.ugcclient.data.FileData;
import at.meldalin.ugcclient.net.dto.UploadContentRequest;
import at.meldalin.ugcclient.views.Upload;

import java.util.Vector;

public class UploadHandler implements TextUpdateListener, BigObjectListener {

	/**
	 * Caps both the uploader slots and the number of requests counted in activeCount.
	 */
	private static final int MAX_BIGOBJECTS = 10;

	private BigObjectUploader[] uploaders;

	private Vector queue;
	/**
	 * queuedCount counts requests sent since the last finished batch; it becomes the total in the
	 * finish popup.
	 */
	private int queuedCount = 0;

	private NetHandler netHandler;
	private int activeCount = 0;
	private int failedCount = 0;

	private int completedCount = 0;

	private long totalSize = 0;
	private long sentSize = 0;

	private FileData fileData;

	private Upload uploadView;





	public UploadHandler(NetHandler netHandler, FileData fileData) {
		this.netHandler = netHandler;
		this.fileData = fileData;

		queue = new Vector(4);

		uploaders = new BigObjectUploader[MAX_BIGOBJECTS];
	}

	public final void setUploadView(Upload uploadView) {
		this.uploadView = uploadView;
	}

	private final boolean checkConnection() {
		if (!Configuration.configuration.connected) {
			if (uploadView != null) 
				uploadView.showNoConnectionPopup();
			return false;
		}

		if (!Configuration.configuration.identified) {
			if (uploadView != null) 
				uploadView.showNotIdentifiedPopup();
			return false;
		}
		return true;
	}

	public final void addNewListToQueue(Vector v) {
		if (!checkConnection()) return;

		for (int i = 0, total = v.size(); i < total; i++) {
			addNewContentToQueue((ContentObject)v.elementAt(i));
		}
	}

	public final void addArrayToQueue(ContentObject[] o) {
		if (!checkConnection()) return;

		for (ContentObject content : o) {
			addNewContentToQueue(content);
		}
	}

	public final void addNewContentToQueue(ContentObject cOb) {
		if (!checkConnection()) return;

		queue.addElement(cOb);

		// With ten active, the item stays queued until a completion in
		// bigobjectUploadStatusChanged sends it.
		if (activeCount < MAX_BIGOBJECTS )
			sendUploadRequest(cOb);

		// Every accepted item adds to the total, even when it is still waiting, so the kB total
		// covers the whole batch.
		totalSize += cOb.getSize();
	}

	private int photoCount, videoCount;
	
	private final void sendUploadRequest(ContentObject cOb) {
		netHandler.sendRequest(new UploadContentRequest(cOb, cOb.getTitle(),
				cOb.getDescription(), cOb.getTags(), cOb.getAccesslevel(), 
				cOb.getMimetype(), cOb.getRotationangle(), this));

		// type 1 = photo, type 2 = video
		if(cOb.getType() == 1)
			photoCount++;
		if(cOb.getType() == 2)
			videoCount++;
		
		activeCount++;
		queuedCount++;

		// The item leaves the queue here because it is now counted in activeCount.
		queue.removeElement(cOb);
	}




	public final void sendContent(ContentObject cOb, int uploadtype) {

		BigObjectUploader bou;

		try {
			int index = -1;

			// The first empty slot is taken; its index is kept in the item so the completion
			// handler can free that slot.
			for (int i = 0; i < MAX_BIGOBJECTS; i++) {
				if (this.uploaders[i] == null) {
					index = i; 
					break;
				}
			}

			// With every slot busy, the item goes back to the queue and is resent after a later
			// completion.
			if (index == -1) {
				queue.addElement(cOb);
				return;
			}

			cOb.bigobjectindex = index;
			
			
			
			bou = this.uploaders[index] = new BigObjectUploader(uploadtype, cOb.getContentAsStream(fileData), netHandler);
			bou.priv = cOb;
			bou.start();


		} catch (Exception e) {
			Debug.appenderror(" sendC "+e.toString());
			// the content could not be read: the item fails, so the batch can still finish
			requestFailed(cOb);
		} 
	}

	public final void requestFailed(ContentObject cOb) {
		activeCount--;
		markFailed(cOb);
		checkFinished();
	}



	






	public final void bigobjectUploadStatusChanged(BigObjectUploader bigobject, int status) {

		completedCount++;

		ContentObject uploadcontent = (ContentObject)bigobject.priv;

		sentSize += uploadcontent.getSize();

		// Clearing the slot lets sendContent reuse it and keeps getNewText from counting this
		// uploader's bytes twice, since sentSize now holds the item's full size.
		this.uploaders[uploadcontent.bigobjectindex] = null;

		activeCount --;

		switch(status) {
		// Status 0 is the only success: the path is remembered and a previously failed item is
		// removed from the failed list; any other status records a failure.
		case 0:
			if (uploadcontent.getPath() != null && !uploadcontent.isUploaded())
				CacheData.savePathHashcode(uploadcontent.getPath());
			if (uploadcontent.isIsfailedcontent())
				CacheData.deleteSuccessUpload(uploadcontent.getPath());
			updateTypeCount(uploadcontent.getType());
			break;
		default:
			markFailed(uploadcontent);
		}


		// One completion frees one place, so exactly one queued item is sent.
		if (queue.size() > 0) {
			sendUploadRequest((ContentObject)queue.firstElement());
		} else {
			checkFinished();
		}
	}

	private final void markFailed(ContentObject cOb) {
		updateTypeCount(cOb.getType());
		failedCount++;
		// An item that already came from the failed list is not saved there a second time.
		if (!cOb.isIsfailedcontent())
			CacheData.saveFailedContent(cOb);
	}



	private final void updateTypeCount(int type) {
		// The photo and video counts track items in flight, raised on send and lowered on success
		// or failure.
		if(type == 1) photoCount--;
		if(type == 2) videoCount--;
	}


	private final void checkFinished() {
		// The batch ends only when nothing is queued and nothing is active; the popup gets the
		// counts before they are cleared.
		if (queue.size() == 0 && activeCount == 0) {
			totalSize = 0;
			sentSize = 0;

			if (uploadView != null) 
				uploadView.showFinishpopup(failedCount,queuedCount);
			
			queuedCount = 0;
			failedCount = 0;
		
		}
	}

	public final String getNewText(int type) {

		// Progress adds finished sizes to bytes reported by live uploaders, with integer kB: 2048
		// finished plus 1024 in flight, out of 10240, gives "3 kB / 10 kB"; with nothing sent, the
		// text is "vorbereiten".
		if (type == 1) {
			BigObjectUploader bou;
			int sentOnCards = 0;
			for (int i = 0, total = uploaders.length; i < total; i++) {
				bou = uploaders[i];
				if (bou != null) {
					sentOnCards += bou.getSentData();
				}
			}

			return sentSize + sentOnCards > 0 ? 
					(sentSize + sentOnCards) / 1024 + " kB / " + totalSize / 1024 + " kB" 
					: "vorbereiten";
		} else if (type == 2) {
			 // Two photos and one video give "2 Fotos - 1 Video"; a single kind has no separator,
			 // and none in flight gives an empty string.
			 return	(photoCount>0?photoCount+" "+ (photoCount>1?"Fotos":"Foto"):"")+ (photoCount>0 && videoCount>0?" - ":"")
					+ (videoCount>0?videoCount + " "+((videoCount>1)?"Videos":"Video"):"");
		}

		return "";
	}

public final void cancelUpload() {
	try {

		netHandler.cancelAll();

		queue.removeAllElements();

		for (int i = uploaders.length-1; i >= 0; i--) {
			if (uploaders[i] != null) 
				uploaders[i].cancel();
			uploaders[i] = null;
		}
		// A cancelled upload reports nothing, so the counts start again from nothing.
		activeCount = queuedCount = failedCount = photoCount = videoCount = 0;
		totalSize = sentSize = 0;

		
	} catch (Exception e) {
		Debug.appenderror(" cancel "+e.toString());
	}
}
}

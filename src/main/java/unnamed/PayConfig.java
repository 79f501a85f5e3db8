/*
 * Holds payment configuration (channels, products and regions) plus several small settings, kept
 * in one instance that is created eagerly. The constructor first reads a config bundled as a
 * resource. Records in the RecordStore named by storeName then replace those values; each record
 * starts with an int type tag and is picked out through a TypeFilter built with that tag. After
 * every config read, the current region is matched from the device's SMSC address and the current
 * channel from that region. Setters write their value straight back as a tagged record, and
 * updateConfig parses a new config, stores it as type 0 and reports the result to the registered
 * PayListener.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import common.util.RecordEntry;

public final class PayConfig {

	/**
	 * Created when the class loads, so the constructor's resource and record store reads run once,
	 * at that moment.
	 */
	private static PayConfig instance = new PayConfig();

	private String version;

	private String appKey;

	/**
	 * Parsed from the config; getDefaultChannel and findChannel index into it.
	 */
	private Channel[] channels;
	/**
	 * Stored as record type 1 by setSelectedIndex and restored by loadSelectedIndex; stays 0 until
	 * one of them sets it.
	 */
	private int selectedIndex;

	private Product[] products;

	private Region[] regions;

	private String callbackUrl;

	private int defaultIndex;

	private String noticeText;

	private boolean enabled;

	private String contactInfo;

	/**
	 * Recomputed at the end of every successful readConfig from smscAddress and the freshly read
	 * regions.
	 */
	private Region currentRegion;

	/**
	 * Null when no channel matches the current region's name and network type.
	 */
	private Channel currentChannel;

	/**
	 * Taken from the wireless.messaging.sms.smsc system property, or the text "null" when the
	 * property is absent, which findRegion treats as no address.
	 */
	private String smscAddress;

	/**
	 * Stays -1 until a type 2 record is loaded or setSendMode is called.
	 */
	private int sendMode = -1;

	private PayListener listener;

	private ListenerList listenerList = new ListenerList();

	/**
	 * getEntries returns this same Vector, so changes made through it are what saveEntries writes.
	 */
	private Vector entries = new Vector();

	private String userId;

	// record types: 0 config, 1 selected index, 2 send mode, 3 entries, 4 user id
	private String storeName = "XunYangPay";

	public static PayConfig getInstance() {
		return instance;
	}
	
	public final Vector getEntries() {
		return entries;
	}

	public final String getNoticeText() {
		return noticeText;
	}
	
	public final String getUserId() {
		return userId;
	}
	
	/**
	 * The field is set before the store is opened, so getUserId returns the new value even if the
	 * write fails. The record is tag 4 followed by the UTF string. If no tag 4 record exists, one
	 * is added; otherwise every matching record is overwritten with the same bytes. Store errors
	 * are only printed.
	 */
	public final void setUserId(String userId) {
		this.userId = userId;
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					4), null, false);
			if (re.numRecords() == 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(4);
				dos.writeUTF(userId);
				dos.flush();
				byte[] data = bos.toByteArray();
				bos.close();
				store.addRecord(data, 0, data.length);
			} else {
				int id = -1;
				while (re.hasNextElement()) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);
					dos.writeInt(4);
					dos.writeUTF(userId);
					dos.flush();
					byte[] data = bos.toByteArray();
					bos.close();
					int next = re.nextRecordId();
					while (next == id) {
						re.nextRecord();
					}
					id = next;
					// Each record the enumeration yields gets identical bytes, so duplicate tag
					// records end up holding the same value.
					store.setRecord(id, data, 0, data.length);
				}
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final boolean isSupported() {
		// True when the current region's name appears nowhere in contactInfo. For example, region
		// name "ab" with contactInfo "xx,ab" gives false.
		return contactInfo.indexOf(currentRegion.getName()) == -1;
	}
	
	public final String getAppKey() {
		return appKey;
	}
	
	public final String getVersion() {
		return version;
	}
	
	public final Region getCurrentRegion() {
		return currentRegion;
	}

	public final Channel getCurrentChannel() {
		return currentChannel;
	}

	public final Channel getDefaultChannel() {
		// defaultIndex comes straight from the config and is not range-checked here, so it must be
		// below channels.length.
		return channels[defaultIndex];
	}

	public final String getSmscAddress() {
		return smscAddress;
	}

	public final String getCallbackUrl() {
		return callbackUrl;
	}

	public final Product[] getProducts() {
		return products;
	}
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * Same write pattern as setUserId, with tag 1 followed by the index as an int.
	 */
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					1), null, false);
			if (re.numRecords() == 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(1);
				dos.writeInt(selectedIndex);
				dos.flush();
				byte[] data = bos.toByteArray();
				bos.close();
				store.addRecord(data, 0, data.length);
			} else {
				int id = -1;
				while (re.hasNextElement()) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);
					dos.writeInt(1);
					dos.writeInt(selectedIndex);
					dos.flush();
					byte[] data = bos.toByteArray();
					bos.close();
					int next = re.nextRecordId();
					while (next == id) {
						re.nextRecord();
					}
					id = next;
					store.setRecord(id, data, 0, data.length);
				}
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final int getSendMode() {
		return sendMode;
	}

	/**
	 * Order matters. The bundled config is read first so every config field has a value, then a
	 * stored type 0 config replaces it if one parses. The later loads each set only their own
	 * field.
	 */
	private PayConfig() {
		smscAddress = System
				.getProperty("wireless.messaging.sms.smsc");
		// Using the text "null" lets findRegion call equals without a null check.
		if (smscAddress == null) {
			smscAddress = "null";
		}
		loadTestConfig();
		loadConfig();
		loadSelectedIndex();
		loadSendMode();
		loadEntries();
		loadUserId();
	}

	private void loadTestConfig() {
		// readConfig closes this stream whatever the outcome.
		InputStream in = getClass().getResourceAsStream("/test.txt");
		DataInputStream dataIn = new DataInputStream(in);
		readConfig(dataIn);
	}

	/**
	 * Each type 2 record's leading tag is skipped; when several exist, the last one read wins.
	 */
	private void loadSendMode() {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					2), null, false);
			while (re.hasNextElement()) {
				byte[] data = re.nextRecord();
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				dis.readInt();
				sendMode = dis.readInt();
				dis.close();
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same write pattern as setUserId, with tag 2 followed by the mode as an int.
	 */
	public final void setSendMode(int sendMode) {
		this.sendMode = sendMode;
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					2), null, false);
			if (re.numRecords() == 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(2);
				dos.writeInt(sendMode);
				dos.flush();
				byte[] data = bos.toByteArray();
				bos.close();
				store.addRecord(data, 0, data.length);
			} else {
				int id = -1;
				while (re.hasNextElement()) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);
					dos.writeInt(2);
					dos.writeInt(sendMode);
					dos.flush();
					byte[] data = bos.toByteArray();
					bos.close();
					int next = re.nextRecordId();
					while (next == id) {
						re.nextRecord();
					}
					id = next;
					store.setRecord(id, data, 0, data.length);
				}
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like loadSendMode, but for tag 1 and selectedIndex.
	 */
	private void loadSelectedIndex() {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					1), null, false);
			while (re.hasNextElement()) {
				byte[] data = re.nextRecord();
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				dis.readInt();
				selectedIndex = dis.readInt();
				dis.close();
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like loadSendMode, but for tag 4 and a UTF string.
	 */
	private void loadUserId() {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					4), null, false);
			while (re.hasNextElement()) {
				byte[] data = re.nextRecord();
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				dis.readInt();
				userId = dis.readUTF();
				dis.close();
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * version appKey channels products regions callbackUrl
	 * defaultIndex enabled noticeText contactInfo
	 */
	private void writeConfig(DataOutputStream dos) {
		try {
			// Strings go through RecordEntry.encode, which readConfig undoes with decode. Each
			// array is written as its length followed by its elements, and enabled as 1 or 0.
			dos.writeUTF(RecordEntry.encode(version));
			dos.writeUTF(RecordEntry.encode(appKey));
			dos.writeInt(channels.length);
			for (int i = 0; i < channels.length; i++) {
				channels[i].write(dos);
			}
			dos.writeInt(products.length);
			for (int i = 0; i < products.length; i++) {
				products[i].write(dos);
			}
			dos.writeInt(regions.length);
			for (int i = 0; i < regions.length; i++) {
				regions[i].write(dos);
			}
			dos.writeUTF(RecordEntry.encode(callbackUrl));
			dos.writeInt(defaultIndex);
			dos.writeInt(enabled ? 1 : 0);
			dos.writeUTF(RecordEntry.encode(noticeText));
			dos.writeUTF(RecordEntry.encode(contactInfo));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field order must match writeConfig exactly. If reading fails partway, fields read before
	 * it keep their new values and later ones keep their old values, and false is returned. The
	 * stream is closed in every case.
	 */
	private boolean readConfig(DataInputStream dataIn) {
		try {
			version = RecordEntry.decode(dataIn.readUTF());
			System.out.println("版本号为：" + version);
			appKey = RecordEntry.decode(dataIn.readUTF());
			// Each array length is read before the array is allocated; a negative count throws,
			// which the catch turns into a false result.
			channels = new Channel[dataIn.readInt()];
			for (int i = 0; i < channels.length; i++) {
				channels[i] = new Channel(dataIn);
			}
			System.out.println("共有" + channels.length + "个通道");
			products = new Product[dataIn.readInt()];
			for (int i = 0; i < products.length; i++) {
				products[i] = new Product(dataIn);
			}
			regions = new Region[dataIn.readInt()];
			for (int i = 0; i < regions.length; i++) {
				regions[i] = new Region(dataIn);
			}
			callbackUrl = RecordEntry.decode(dataIn.readUTF());
			defaultIndex = dataIn.readInt();
			// Only the value 1 means enabled; any other int reads as false.
			enabled = dataIn.readInt() == 1;
			noticeText = RecordEntry.decode(dataIn.readUTF());
			contactInfo = RecordEntry.decode(dataIn.readUTF());
			// The region and channel depend on the regions and channels just read, so they are
			// worked out last.
			currentRegion = findRegion(smscAddress);
			currentChannel = findChannel(currentRegion);
			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		} finally {
			try {
				dataIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public final void saveEntries() {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					3), null, false);
			// The bytes are built once and reused for every matching record; the other setters
			// rebuild them for each record.
			byte[] data = serializeEntries();
			if (re.numRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				int id = -1;
				while (re.hasNextElement()) {
					int next = re.nextRecordId();
					while (next == id) {
						re.nextRecord();
					}
					id = next;
					store.setRecord(id, data, 0, data.length);
				}
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadEntries() {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					3), null, false);
			while (re.hasNextElement()) {
				byte[] data = re.nextRecord();
				deserializeEntries(data);
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * type, entries.size(), then entry.getFirst() entry.getSecond() for each
	 * entry
	 */
	private byte[] serializeEntries() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(3);
			dos.writeInt(entries.size());
			for (int i = 0; i < entries.size(); i++) {
				RecordEntry entry = (RecordEntry) entries.elementAt(i);
				dos.writeInt(entry.getFirst());
				dos.writeInt(entry.getSecond());
			}
			dos.flush();
			byte[] data = bos.toByteArray();
			bos.close();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only reached if writing to the in-memory stream throws.
		return null;
	}
	
	private void deserializeEntries(byte[] data) {
		// Cleared first, so when several type 3 records exist, only the last one read survives.
		entries.removeAllElements();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			// Skips the type tag.
			dis.readInt();
			int size = dis.readInt();
			for (int i = 0; i < size; i++) {
				int first, second;
				first = dis.readInt();
				second = dis.readInt();
				RecordEntry entry = new RecordEntry(first, second);
				// init is called on each rebuilt entry before it joins the Vector.
				entry.init();
				entries.addElement(entry);
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void loadConfig() {
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					0), null, false);
			while (re.hasNextElement()) {
				byte[] data = re.nextRecord();
				ByteArrayInputStream bis = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bis);
				int type = dis.readInt();
				// The tag is read here, so readConfig starts at the version string. A record that
				// fails part way has left some fields changed, so the bundled config is reread
				// over them.
				if (type == 0 && !readConfig(dis)) {
					loadTestConfig();
				}
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			// Store errors also fall back to rereading the bundled config.
			loadTestConfig();
		}

	}

	/**
	 * Returns the first region whose keywords contain the SMSC address as a substring. When the
	 * address is the text "null", the loop never runs. If nothing matches, a new Region("ch", 1)
	 * is returned, so the result is never null.
	 */
	private Region findRegion(String smscAddress) {
		int i = 0;
		while (!smscAddress.equals("null") && i < regions.length) {
			if (regions[i].getKeywords().indexOf(smscAddress) != -1) {
				return regions[i];
			}
			i++;
		}
		return new Region("ch", 1);
	}

	/**
	 * Returns the first channel whose region name contains the region's name and whose network
	 * type equals the region's type, or null. For the fallback region "ch" with type 1, a channel
	 * with region name "ch,xx" and network type 1 matches.
	 */
	private Channel findChannel(Region region) {
		System.out.println("地区:" + region.getName());
		System.out.println("网络:" + region.getType());
		for (int i = 0; i < channels.length; i++) {
			if (channels[i].getRegionName()
					.indexOf(region.getName()) != -1
					&& channels[i].getNetworkType() == region.getType()) {
				return channels[i];
			}
		}
		return null;
	}

	/**
	 * Keeps a single listener, which updateConfig and onUpdateFailed report to, then calls
	 * notifyListeners on the listener list with this config.
	 */
	public final void setListener(PayListener l) {
		listener = l;
		listenerList.notifyListeners(this);
	}

	/**
	 * The new config is parsed into the fields first, then written back from those fields as
	 * record type 0. The listener gets onResult(true) whether or not the write to the store
	 * succeeds. A config that can't be read whole puts back the bundled and stored one, is not
	 * written, and the listener gets onResult(false).
	 */
	public final void updateConfig(DataInputStream dataIn) {
		System.out.println("更新成功");
		// On failure the fields may be half replaced, so the bundled config and then any stored
		// type 0 record are reloaded over them.
		if (!readConfig(dataIn)) {
			loadTestConfig();
			loadConfig();
			onUpdateFailed();
			return;
		}
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(new TypeFilter(this,
					0), null, false);
			// The record is tag 0 followed by writeConfig's output of the fields just parsed, so
			// loadConfig reads this config on the next start.
			if (re.numRecords() == 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(0);
				writeConfig(dos);
				dos.flush();
				byte[] data = bos.toByteArray();
				bos.close();
				store.addRecord(data, 0, data.length);
			} else {
				int id = -1;
				while (re.hasNextElement()) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(bos);
					dos.writeInt(0);
					writeConfig(dos);
					dos.flush();
					byte[] data = bos.toByteArray();
					bos.close();
					int next = re.nextRecordId();
					while (next == id) {
						re.nextRecord();
					}
					id = next;
					store.setRecord(id, data, 0, data.length);
				}
			}
			re.destroy();
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onResult(true);
		}
	}

	/**
	 * Prints the failure and passes false to the listener, if one is set.
	 */
	public final void onUpdateFailed() {
		System.out.println("更新失败");
		if (listener != null) {
			listener.onResult(false);
		}
	}
}

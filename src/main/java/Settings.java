/*
 * Keeps three settings (a version byte and effects and music flags) as one record in the RMS store
 * "dmania.ini". The constructor sets defaults and then loads. If loading fails, including on an
 * empty store, it adds a new record holding the current field values. Either path leaves recordId
 * naming a record, which saveSettings later overwrites in place with setRecord, stamping version
 * 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Persists settings via RMS. */
public final class Settings {
    private String recordName;
    /**
     * ID of the record that saveSettings overwrites. It is set by loadSettings or
     * createSettingsRecord.
     */
    private int recordId;

    public byte version = 0;
    public boolean sfxOn = false;
    public boolean musicOn = false;

    public Settings() {
        resetDefaults();
        recordName = "dmania.ini";
        boolean loaded = loadSettings();
        if (!loaded) {
            // A failed read of a store that already has records also adds a new record. The store
            // can then hold several, and the next load takes whichever one the enumeration yields
            // last.
            createSettingsRecord();
        }
    }

    private void resetDefaults() {
        version = 0;
        sfxOn = false;
        // Sound effects off and music on. These override the field initializers.
        musicOn = true;
    }

    private boolean loadSettings() {
        RecordStore rs = null;
        RecordEnumeration re = null;
        boolean success = true;
        int recordNum = 0;
        try {
            rs = RecordStore.openRecordStore(recordName, true);
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return false;
        }
        try {
            recordNum = rs.getNumRecords();
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            success = false;
        }
        // An empty store counts as a failure, so the constructor goes on to create the record.
        if (recordNum > 0) {
            try {
                // With no comparator, RMS does not define the enumeration order. When there are
                // several records, the values and recordId come from the last one visited.
                re = rs.enumerateRecords(null, null, false);
            } catch (RecordStoreException rse) {
                System.out.println(rse);
                rse.printStackTrace();
                success = false;
            }
            try {
                while (re.hasNextElement()) {
                    int id = re.nextRecordId();
                    byte[] byteData = rs.getRecord(id);
                    ByteArrayInputStream bais =
                            new ByteArrayInputStream(byteData);
                    DataInputStream dis = new DataInputStream(bais);
                    try {
                        // The ID is taken before reading, so even a record too short to read
                        // becomes the one that later saves overwrite.
                        recordId = id;
                        // The record layout is one version byte, then the effects flag, then the
                        // music flag: 3 bytes.
                        version = dis.readByte();
                        sfxOn = dis.readBoolean();
                        musicOn = dis.readBoolean();
                    } catch (EOFException eofe) {
                        System.out.println(eofe);
                        eofe.printStackTrace();
                        // Fields read before the short read keep their new values, while the rest
                        // keep their earlier ones.
                        success = false;
                    }
                }
                re.destroy();
            } catch (RecordStoreException rse) {
                System.out.println(rse);
                rse.printStackTrace();
                success = false;
            } catch (IOException ioe) {
                System.out.println(ioe);
                ioe.printStackTrace();
                success = false;
            }
        } else {
            success = false;
        }
        try {
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            success = false;
        }
        return success;
    }

    public final void saveSettings() {
        int id = recordId;
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            rs = RecordStore.openRecordStore(recordName, true);
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return;
        }
        try {
            // Every save stamps version 1, while a record first written by createSettingsRecord
            // carries whatever version held then (0 after defaults).
            version = 1;
            dos.writeByte(version);
            dos.writeBoolean(sfxOn);
            dos.writeBoolean(musicOn);
            dos.flush();
        } catch (IOException ioe) {
            System.out.println(ioe);
            ioe.printStackTrace();
        }
        byte bytes[] = baos.toByteArray();
        try {
            // setRecord replaces the record's bytes under the same ID, so the store keeps one
            // settings record instead of growing.
            rs.setRecord(id, bytes, 0, bytes.length);
            baos.reset();
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
        }
        try {
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
        }
    }

    private void createSettingsRecord() {
        RecordStore rs = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        int id = 0;
        try {
            rs = RecordStore.openRecordStore(recordName, true);
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return;
        }
        try {
            try {
                // getNextRecordID gives the ID that the following addRecord will assign. This ties
                // recordId to the new record without reading it back. If the call fails, id stays
                // 0.
                id = rs.getNextRecordID();
            } catch (RecordStoreException rse) {
                System.out.println(rse);
                rse.printStackTrace();
            }
            recordId = id;
            dos.writeByte(version);
            dos.writeBoolean(sfxOn);
            dos.writeBoolean(musicOn);
            dos.flush();
        } catch (IOException ioe) {
            System.out.println(ioe);
            ioe.printStackTrace();
        }
        byte bytes[] = baos.toByteArray();
        try {
            rs.addRecord(bytes, 0, bytes.length);
            baos.reset();
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
        }
        try {
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
        }
    }
}

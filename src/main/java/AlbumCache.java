/*
 * Caches album cover images in memory by trimmed album name and writes each new cover to RMS
 * record stores so it survives restarts. Covers are scaled to the default icon's size and stored
 * as a pixel count, the pixel ints and the name. When a store lacks room, writing moves to the
 * next numbered store, and one record is appended to a counter store for each such move. The
 * constructor reads that counter and reloads every store; lookups fall back to the default icon.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class AlbumCache
  extends Hashtable
{
  /**
   * Created eagerly, so the record stores are read when the class is first loaded.
   */
  private static AlbumCache instance = new AlbumCache();
  /**
   * Highest cover store number in use; stores 0 through this value are loaded, and it equals the
   * record count of the counter store.
   */
  private int storeCount = 0;
  private Image defaultCover;
  
  private AlbumCache()
  {
    // Must be set before loadCovers runs, because restored pixel arrays are sized from this image.
    this.defaultCover = MajiPlayerMidlet.getIcon("/music.png");
    try
    {
      RecordStore store = RecordStore.openRecordStore("albumsStoresAmount", true, RecordStore.AUTHMODE_ANY, true);
      this.storeCount = store.getNumRecords();
      store.closeRecordStore();
      loadCovers();
      return;
    }
    catch (Exception e)
    {
      // If the counter store cannot be read, storeCount stays 0 and only store 0 is loaded.
      e.printStackTrace();
      loadCovers();
    }
  }
  
  public final synchronized Object get(Object key)
  {
    Object value;
    // Keys are trimmed on both store and lookup; an unknown album gets the default icon instead of
    // null.
    if ((value = super.get(key.toString().trim())) == null) {
      value = this.defaultCover;
    }
    return value;
  }
  
  public final Image getCover(String name)
  {
    return (Image)get(name);
  }
  
  public static AlbumCache getInstance()
  {
    return instance;
  }
  
  public final synchronized Object addCover(String name, Image cover)
  {
    Object previous;
    name = name.trim();
    // An existing cover is left unchanged; super.get skips the default fallback so that absence
    // can be seen.
    if ((previous = super.get(name)) == null)
    {
      Image scaled = cover.scale(this.defaultCover.getWidth(), this.defaultCover.getHeight());
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      int[] pixels = scaled.getRgbData();
      try
      {
        // Layout read back by loadCovers: for a 32 by 32 default icon this is 4 bytes of count,
        // 4096 bytes of pixels, then the name with its 2-byte length prefix.
        out.writeInt(pixels.length);
        for (int i = 0; i < pixels.length; i++) {
          out.writeInt(pixels[i]);
        }
        out.writeUTF(name);
        bytes.close();
        out.close();
        RecordStore store;
        // switch to a fresh record store while the current one has no room left for this cover
        for (store = RecordStore.openRecordStore("albumsCover" + this.storeCount, true, RecordStore.AUTHMODE_ANY, true); store.getSizeAvailable() < bytes.toByteArray().length; store = RecordStore.openRecordStore("albumsCover" + this.storeCount, true, RecordStore.AUTHMODE_ANY, true))
        {
          store.closeRecordStore();
          this.storeCount += 1;
          RecordStore countStore = RecordStore.openRecordStore("albumsStoresAmount", true, RecordStore.AUTHMODE_ANY, true);
          byte[] count = ("" + this.storeCount).getBytes();
          countStore.addRecord(count, 0, count.length);
          countStore.closeRecordStore();
        }
        store.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
        store.closeRecordStore();
        // The cover enters the table only after it has been stored; if any step above throws, it
        // is left out and null is returned.
        super.put(name, scaled);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return previous;
  }
  
  private void loadCovers()
  {
    // Inclusive bound because store 0 is used before any overflow; a failure inside one store
    // skips its remaining records but not the later stores.
    for (int i = 0; i <= this.storeCount; i++) {
      try
      {
        RecordStore store = RecordStore.openRecordStore("albumsCover" + i, true, RecordStore.AUTHMODE_ANY, true);
        RecordEnumeration records = store.enumerateRecords(null, null, true);
        while (records.hasNextElement())
        {
          byte[] record = store.getRecord(records.nextRecordId());
          ByteArrayInputStream bytes = new ByteArrayInputStream(record);
          DataInputStream in = new DataInputStream(bytes);
          int[] pixels = new int[in.readInt()];
          for (int j = 0; j < pixels.length; j++) {
            pixels[j] = in.readInt();
          }
          RgbImage cover = new RgbImage(pixels, this.defaultCover.getWidth(), this.defaultCover.getHeight());
          super.put(in.readUTF().trim(), cover);
        }
        store.closeRecordStore();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}

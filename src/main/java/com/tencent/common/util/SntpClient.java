/*
 * Makes one SNTP exchange over UDP and keeps the corrected time, together with the elapsedRealtime
 * at which the reply arrived. requestTime fills a 48-byte request, stamps its transmit time, and
 * then works out the clock offset and round trip from the originate, receive and transmit
 * timestamps in the reply. getNtpTime and getReferenceTime are meaningful only after requestTime
 * has returned true; until then both are 0.
 */
package com.tencent.common.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {
  private long ntpTime;
  
  private long ntpTimeReference;
  
  private long roundTripTime;
  
  // reads an unsigned 32-bit big-endian value
  private long read32(byte[] paramArrayOfbyte, int paramInt) {
    int i = paramArrayOfbyte[paramInt];
    int j = paramArrayOfbyte[paramInt + 1];
    int k = paramArrayOfbyte[paramInt + 2];
    int m = paramArrayOfbyte[paramInt + 3];
    paramInt = i;
    // Java bytes are signed, so each byte with its top bit set is remapped into 128..255. For
    // example, 0xFF reads as -1 and becomes 127 + 128 = 255.
    if ((i & 0x80) == 128)
      paramInt = (i & 0x7F) + 128; 
    i = j;
    if ((j & 0x80) == 128)
      i = (j & 0x7F) + 128; 
    int n = k;
    if ((k & 0x80) == 128)
      n = (k & 0x7F) + 128; 
    j = m;
    if ((m & 0x80) == 128)
      j = (m & 0x7F) + 128; 
    return ((long)paramInt << 24) + ((long)i << 16) + ((long)n << 8) + j;
  }
  
  // converts an NTP timestamp (seconds since 1900) to milliseconds since 1970
  private long readTimeStamp(byte[] paramArrayOfbyte, int paramInt) {
    // The fraction field times 1000 / 2^32 gives milliseconds, so a fraction of 2^31 adds 500 ms.
    // The seconds field is shifted back by 2208988800 to count from 1970.
    return read32(paramArrayOfbyte, paramInt + 4) * 1000L / 4294967296L + (read32(paramArrayOfbyte, paramInt) - 2208988800L) * 1000L;
  }
  
  /**
   * Works as the inverse of readTimeStamp. Whole seconds, moved to the 1900 epoch, fill the first
   * four bytes. The millisecond remainder, scaled to a 2^32 fraction, fills the next three. The
   * last byte is random.
   */
  private void writeTimeStamp(byte[] paramArrayOfbyte, int paramInt, long paramLong) {
    long l1 = paramLong / 1000L;
    long l2 = l1 + 2208988800L;
    paramArrayOfbyte[paramInt] = (byte)(int)(l2 >> 24L);
    paramArrayOfbyte[paramInt + 1] = (byte)(int)(l2 >> 16L);
    paramArrayOfbyte[paramInt + 2] = (byte)(int)(l2 >> 8L);
    paramArrayOfbyte[paramInt + 3] = (byte)(int)l2;
    l2 = (paramLong - 1000L * l1) * 4294967296L / 1000L;
    paramArrayOfbyte[paramInt + 4] = (byte)(int)(l2 >> 24L);
    paramArrayOfbyte[paramInt + 5] = (byte)(int)(l2 >> 16L);
    paramArrayOfbyte[paramInt + 6] = (byte)(int)(l2 >> 8L);
    paramArrayOfbyte[paramInt + 7] = (byte)(int)(Math.random() * 255.0D);
  }
  
  public long getNtpTime() {
    return this.ntpTime;
  }
  
  public long getReferenceTime() {
    return this.ntpTimeReference;
  }
  
  // sends one SNTP client request to port 123 of the given host
  public boolean requestTime(String paramString, int paramInt) {
    DatagramSocket datagramSocket = null;
    try {
      datagramSocket = new DatagramSocket();
      datagramSocket.setSoTimeout(paramInt);
      InetAddress inetAddress = InetAddress.getByName(paramString);
      byte[] arrayOfByte = new byte[48];
      DatagramPacket datagramPacket = new DatagramPacket(arrayOfByte, arrayOfByte.length, inetAddress, 123);
      // The first byte marks the packet as a client request. Every other byte stays zero except
      // the transmit timestamp written next.
      arrayOfByte[0] = 27;
      long l1 = System.currentTimeMillis();
      // The round trip is measured with elapsedRealtime, which is monotonic, so changes to the
      // wall clock during the exchange do not distort it.
      long l2 = SystemClock.elapsedRealtime();
      writeTimeStamp(arrayOfByte, 40, l1);
      datagramSocket.send(datagramPacket);
      // The reply overwrites the request in the same buffer. receive blocks up to the timeout and
      // then throws, which makes the method return false.
      datagramSocket.receive(new DatagramPacket(arrayOfByte, arrayOfByte.length));
      long l5 = SystemClock.elapsedRealtime();
      l2 = l5 - l2;
      // l1 now approximates the local wall-clock time when the reply arrived: the request time
      // plus the measured elapsed time.
      l1 += l2;
      // In the reply, offsets 24, 32 and 40 hold the originate, receive and transmit timestamps.
      long l3 = readTimeStamp(arrayOfByte, 24);
      long l6 = readTimeStamp(arrayOfByte, 32);
      long l4 = readTimeStamp(arrayOfByte, 40);
      // The offset is ((receive - originate) + (transmit - arrival)) / 2. For example, originate
      // 1000, receive 1600, transmit 1610 and arrival 1100 give (600 + 510) / 2 = 555, so ntpTime
      // = 1655.
      this.ntpTime = l1 + (l6 - l3 + (l4 - l1)) / 2L;
      this.ntpTimeReference = l5;
      // The server's processing time is taken out of the round trip. With the numbers above and an
      // elapsed time of 100, this gives 100 - (1610 - 1600) = 90.
      this.roundTripTime = l2 - (l4 - l6);
      return true;
    } catch (Exception exception) {
      exception.printStackTrace();
      return false;
    } finally {
      if (datagramSocket != null)
        datagramSocket.close(); 
    } 
  }
}

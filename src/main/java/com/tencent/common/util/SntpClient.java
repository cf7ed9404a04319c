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
  private long read32(byte[] buffer, int paramInt) {
    int i = buffer[paramInt];
    int j = buffer[paramInt + 1];
    int k = buffer[paramInt + 2];
    int m = buffer[paramInt + 3];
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
  private long readTimeStamp(byte[] buffer, int offset) {
    // The fraction field times 1000 / 2^32 gives milliseconds, so a fraction of 2^31 adds 500 ms.
    // The seconds field is shifted back by 2208988800 to count from 1970.
    return read32(buffer, offset + 4) * 1000L / 4294967296L + (read32(buffer, offset) - 2208988800L) * 1000L;
  }
  
  /**
   * Works as the inverse of readTimeStamp. Whole seconds, moved to the 1900 epoch, fill the first
   * four bytes. The millisecond remainder, scaled to a 2^32 fraction, fills the next three. The
   * last byte is random.
   */
  private void writeTimeStamp(byte[] buffer, int offset, long time) {
    long seconds = time / 1000L;
    long field = seconds + 2208988800L;
    buffer[offset] = (byte)(int)(field >> 24L);
    buffer[offset + 1] = (byte)(int)(field >> 16L);
    buffer[offset + 2] = (byte)(int)(field >> 8L);
    buffer[offset + 3] = (byte)(int)field;
    field = (time - 1000L * seconds) * 4294967296L / 1000L;
    buffer[offset + 4] = (byte)(int)(field >> 24L);
    buffer[offset + 5] = (byte)(int)(field >> 16L);
    buffer[offset + 6] = (byte)(int)(field >> 8L);
    buffer[offset + 7] = (byte)(int)(Math.random() * 255.0D);
  }
  
  public long getNtpTime() {
    return this.ntpTime;
  }
  
  public long getReferenceTime() {
    return this.ntpTimeReference;
  }
  
  // sends one SNTP client request to port 123 of the given host
  public boolean requestTime(String host, int timeout) {
    DatagramSocket datagramSocket = null;
    try {
      datagramSocket = new DatagramSocket();
      datagramSocket.setSoTimeout(timeout);
      InetAddress inetAddress = InetAddress.getByName(host);
      byte[] buffer = new byte[48];
      DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length, inetAddress, 123);
      // The first byte marks the packet as a client request. Every other byte stays zero except
      // the transmit timestamp written next.
      buffer[0] = 27;
      long localTime = System.currentTimeMillis();
      // The round trip is measured with elapsedRealtime, which is monotonic, so changes to the
      // wall clock during the exchange do not distort it.
      long elapsed = SystemClock.elapsedRealtime();
      writeTimeStamp(buffer, 40, localTime);
      datagramSocket.send(datagramPacket);
      // The reply overwrites the request in the same buffer. receive blocks up to the timeout and
      // then throws, which makes the method return false.
      datagramSocket.receive(new DatagramPacket(buffer, buffer.length));
      long replyElapsedRealtime = SystemClock.elapsedRealtime();
      elapsed = replyElapsedRealtime - elapsed;
      // localTime now approximates the local wall-clock time when the reply arrived: the request time
      // plus the measured elapsed time.
      localTime += elapsed;
      // In the reply, offsets 24, 32 and 40 hold the originate, receive and transmit timestamps.
      long originateTime = readTimeStamp(buffer, 24);
      long receiveTime = readTimeStamp(buffer, 32);
      long transmitTime = readTimeStamp(buffer, 40);
      // The offset is ((receive - originate) + (transmit - arrival)) / 2. For example, originate
      // 1000, receive 1600, transmit 1610 and arrival 1100 give (600 + 510) / 2 = 555, so ntpTime
      // = 1655.
      this.ntpTime = localTime + (receiveTime - originateTime + (transmitTime - localTime)) / 2L;
      this.ntpTimeReference = replyElapsedRealtime;
      // The server's processing time is taken out of the round trip. With the numbers above and an
      // elapsed time of 100, this gives 100 - (1610 - 1600) = 90.
      this.roundTripTime = elapsed - (transmitTime - receiveTime);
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

package com.valriza.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * ntp client
 * 
 * function: 通过NTP服务器获取网络时间
 * 
 */
public final class NtpClient {

	/**
	 * 读取unsigned数据
	 * 
	 * @param buffer 要读取的数据的句柄
	 * @param offset 读取的偏移量
	 * @return 读取后返回的数据
	 */
	private static long readUnsigned32(byte[] buffer, int offset) {
		int byte0 = buffer[offset];
		// A negative byte becomes its unsigned value. For example, 0xFF (-1) gives 0x80 + 0x7F =
		// 255.
		if ((buffer[offset] & 0x80) == 0x80) {
			byte0 = 0x80 + (buffer[offset] & 0x7f);
		}
		int byte1 = buffer[offset + 1];
		if ((buffer[offset + 1] & 0x80) == 0x80) {
			byte1 = 0x80 + (buffer[offset + 1] & 0x7f);
		}
		int byte2 = buffer[offset + 2];
		if ((buffer[offset + 2] & 0x80) == 0x80) {
			byte2 = 0x80 + (buffer[offset + 2] & 0x7f);
		}
		int byte3 = buffer[offset + 3];
		if ((buffer[offset + 3] & 0x80) == 0x80) {
			byte3 = 0x80 + (buffer[offset + 3] & 0x7f);
		}

		return ((long) byte0 << 24) + ((long) byte1 << 16) + ((long) byte2 << 8)
				+ (long) byte3;
	}

	/**
	 * 读取NTP时间戳并转换为毫秒
	 * 
	 * @param buffer 要读取的数据的句柄
	 * @param offset 读取的偏移量
	 * @return 读取后运算处理后的数据
	 */
	private static long readNtpTimestamp(byte[] buffer, int offset) {
		// Converts from the NTP epoch (1900) to the Unix epoch (1970).
		long seconds = readUnsigned32(buffer, offset) - 2208988800L;
		// The 32-bit fraction is in units of 1/2^32 s. For example, 0x80000000 gives 1000 *
		// 2147483648 / 4294967296 = 500 ms.
		long milliSeconds = 1000L * readUnsigned32(buffer, offset + 4)
				/ 4294967296L;
		return (seconds * 1000L) + milliSeconds;
	}

	/**
	 * 取得最近同步的NTP时间
	 */
	private long ntpTime;

	/**
	 * Returns the time computed from the NTP transaction.
	 *
	 * @return time value computed from NTP server response.
	 */
	public final long getNtpTime() {
		return ntpTime;
	}

	/**
	 * 取得最近同步的系统上的瞬时时间
	 */
	private long elapsedAtSync;

	/**
	 * Returns the elapsedRealtime in milliseconds at the time of the most
	 * recent NTP transaction.
	 *
	 * @return elapsed realtime value in milliseconds.
	 */
	public final long getElapsedAtSync() {
		return elapsedAtSync;
	}

	private long roundTripDelay;

	/**
	 * 向指定ntp地址发送数据包请求时间
	 * 
	 * @param ntpServerHost
	 *            NTP server address
	 * @return true if the transaction was successful.
	 */
	public final boolean requestNtpTime(String ntpServerHost) {
		final int ORIGINATE_TIME_OFFSET = 24;
		final int RECEIVE_TIME_OFFSET = 32;
		final int TRANSMIT_TIME_OFFSET = 40;
		final int NTP_PACKET_SIZE = 48;
		final int NTP_PORT = 123;
		final int NTP_MODE_CLIENT = 3;
		final int NTP_VERSION = 3;
		final int TRANSMIT_TIME_FRACTION_OFFSET = 44;

		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			// If no reply comes within 20 s, receive throws and the method returns false.
			socket.setSoTimeout(20000);
			InetAddress address = InetAddress.getByName(ntpServerHost);
			// Connected, so a host with no time server fails at once instead of after the timeout.
			socket.connect(address, NTP_PORT);
			byte[] buffer = new byte[NTP_PACKET_SIZE];
			DatagramPacket request = new DatagramPacket(buffer, buffer.length,
					address, NTP_PORT);
			// Mode 3 in the low three bits and version 3 in bits 3 to 5, so the first byte is 27.
			buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

			// Get current system time
			long requestTicks = System.currentTimeMillis();
			long requestTime = SystemClock.elapsedRealtime();
			long seconds = requestTicks / 1000L;
			long transmitTimeStampSec = seconds + 2208988800L;
			buffer[TRANSMIT_TIME_OFFSET] = (byte) (transmitTimeStampSec >> 24);
			buffer[TRANSMIT_TIME_OFFSET + 1] = (byte) (transmitTimeStampSec >> 16);
			buffer[TRANSMIT_TIME_OFFSET + 2] = (byte) (transmitTimeStampSec >> 8);
			buffer[TRANSMIT_TIME_OFFSET + 3] = (byte) (transmitTimeStampSec >> 0);

			// Fraction part of the transmit timestamp
			long milliSeconds = requestTicks - seconds * 1000L;
			// Milliseconds become a 32-bit fraction. For example, 500 ms gives 2147483648
			// (0x80000000).
			long transmitTimeStampFra = milliSeconds * 4294967296L / 1000L;
			buffer[TRANSMIT_TIME_FRACTION_OFFSET] = (byte) (transmitTimeStampFra >> 24);
			buffer[TRANSMIT_TIME_FRACTION_OFFSET + 1] = (byte) (transmitTimeStampFra >> 16);
			buffer[TRANSMIT_TIME_FRACTION_OFFSET + 2] = (byte) (transmitTimeStampFra >> 8);

			// Last fraction byte is filled with a random value
			buffer[TRANSMIT_TIME_FRACTION_OFFSET + 3] = (byte) (Math.random() * 255.0);

			// send a request
			socket.send(request);

			// read the reply from the server
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			// The reply overwrites the request buffer, so the offsets below read the server's
			// timestamps.
			socket.receive(response);

			long responseTicks = SystemClock.elapsedRealtime();

			// Adjust request time and response ticks based on the actual time
			// the request was sent
			long adjustTicks = (responseTicks - requestTime);
			// The response time is the wall clock at send time plus the monotonic elapsed time, so
			// a clock change during the exchange does not skew it.
			long responseTime = requestTicks + adjustTicks;

			long originateTime = readNtpTimestamp(buffer, ORIGINATE_TIME_OFFSET);
			long receiveTime = readNtpTimestamp(buffer, RECEIVE_TIME_OFFSET);
			long transmitTime = readNtpTimestamp(buffer, TRANSMIT_TIME_OFFSET);
			// Elapsed time minus the server's processing time (transmit minus receive).
			long roundTripTime = responseTicks - requestTime
					- (transmitTime - receiveTime);
			// Standard NTP offset: the mean of (server receive - originate) and (server transmit -
			// local response).
			long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
			this.ntpTime = responseTime + clockOffset;
			// Callers can take the current time as ntpTime + (elapsedRealtime() - elapsedAtSync).
			this.elapsedAtSync = responseTicks;
			this.roundTripDelay = roundTripTime;
		} catch (Exception e) {
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return true;
	}
}

package cn.com.voltronic.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * 与本机托盘程序等服务通讯的UDP客户端
 */
public class SystemTrayUDPClient {
	private DatagramSocket socket;
	private InetAddress address;
	private int port;

	public SystemTrayUDPClient(String host, int port) throws IOException {
		this.address = InetAddress.getByName(host);
		this.port = port;
		this.socket = new DatagramSocket();
		// The timeout applies to receive only. send never waits for an answer.
		this.socket.setSoTimeout(3000);
	}

	public void send(byte[] data) throws IOException {
		socket.send(new DatagramPacket(data, data.length, address, port));
	}

	/** 接收一个数据包 */
	public byte[] receive() throws IOException {
		// Datagrams longer than 4096 bytes are cut off at the buffer size.
		byte[] buffer = new byte[4096];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		// The copy is trimmed to the received length.
		return Arrays.copyOf(buffer, packet.getLength());
	}

	public String receiveString() throws IOException {
		return new String(receive(), "UTF-8");
	}

	public void close() {
		socket.close();
	}
}

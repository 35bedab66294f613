/*
 * Stand-in for the operator's SMS network: a small working replacement, so that a MIDlet in
 * MicroEmulator can send and receive SMS (WMA, "sms://") on this machine. It hooks into the
 * emulator through its extension point: start the emulator with --impl smsnet.SmsNetwork.
 *
 * - "sms://:<port>" is a server connection: it receives what is addressed to <port> on this
 *   machine, tells its MessageListener and hands the messages out through receive().
 * - "sms://<number>:<port>" sends to whoever listens on <port> on this machine;
 *   "sms://<number>" hands the message to the network's outbox, which prints it.
 * - Messages travel as UDP datagrams on the host named by the system property smsnet.host
 *   (default 127.0.0.1), at UDP port smsnet.portBase (default 30000) plus the SMS port. They
 *   carry the sender's address "sms://<number>" (smsnet.number, default 5550100) and a timestamp.
 * - From the command line, main() delivers an incoming message:
 *   java -cp <classes> smsnet.SmsNetwork [--binary] <from-number> <port> <text>
 */
package smsnet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public final class SmsNetwork extends ConnectorAdapter implements ImplementationInitialization {

	static String host() {
		return System.getProperty("smsnet.host", "127.0.0.1");
	}

	static int udpPort(int smsPort) {
		return Integer.getInteger("smsnet.portBase", 30000).intValue() + smsPort;
	}

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	/** Opens "sms://:<port>" (server) or "sms://<number>[:<port>]" (client). */
	public Connection open(String name, int mode, boolean timeouts) throws IOException {
		if (!name.startsWith("sms://")) {
			throw new IllegalArgumentException("not an sms address: " + name);
		}
		String rest = name.substring(6);
		int colon = rest.indexOf(':');
		String number = colon < 0 ? rest : rest.substring(0, colon);
		int port = colon < 0 ? -1 : Integer.parseInt(rest.substring(colon + 1));
		if (number.length() == 0) {
			return new Server(port);
		}
		checkNumber(number);
		return new Client(number, port);
	}

	static void checkNumber(String number) {
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (!(c >= '0' && c <= '9' || c == '+' && i == 0)) {
				throw new IllegalArgumentException("invalid phone number: " + number);
			}
		}
	}

	/** Sends one message as a datagram to the UDP port of an SMS port on the network's host. */
	static void deliver(int port, String from, Date timestamp, String text, byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBoolean(data != null);
		out.writeUTF(from);
		out.writeLong(timestamp.getTime());
		if (data != null) {
			out.writeInt(data.length);
			out.write(data);
		} else {
			out.writeUTF(text);
		}
		DatagramSocket socket = new DatagramSocket();
		try {
			socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), InetAddress.getByName(host()), udpPort(port)));
		} finally {
			socket.close();
		}
	}

	/** Delivers an incoming message from the command line. */
	public static void main(String[] args) throws IOException {
		boolean binary = args.length > 0 && args[0].equals("--binary");
		int a = binary ? 1 : 0;
		if (args.length != a + 3) {
			System.err.println("usage: smsnet.SmsNetwork [--binary] <from-number> <port> <text>");
			System.exit(2);
		}
		checkNumber(args[a]);
		byte[] data = binary ? args[a + 2].getBytes("UTF-8") : null;
		deliver(Integer.parseInt(args[a + 1]), "sms://" + args[a], new Date(), args[a + 2], data);
		System.out.println("delivered to port " + args[a + 1]);
	}

	/** A connection that sends: to a port on this machine, or to the network's outbox. */
	static final class Client extends Base {
		private final String number;
		private final int port;

		Client(String number, int port) {
			this.number = number;
			this.port = port;
		}

		public Message newMessage(String type) {
			return newMessage(type, "sms://" + number + (port < 0 ? "" : ":" + port));
		}

		public void send(Message message) throws IOException {
			if (closed) {
				throw new IOException("connection closed");
			}
			String text = message instanceof TextMessage ? ((TextMessage) message).getPayloadText() : null;
			byte[] data = message instanceof BinaryMessage ? ((BinaryMessage) message).getPayloadData() : null;
			if (text == null && data == null) {
				throw new NullPointerException("message has no payload");
			}
			if (port < 0) {
				PrintStream out = new PrintStream(System.out, true, "UTF-8");
				out.println("smsnet outbox: to " + number + ": " + (text != null ? text : data.length + " bytes"));
			} else {
				deliver(port, "sms://" + System.getProperty("smsnet.number", "5550100"), new Date(), text, data);
			}
		}

		public Message receive() throws IOException {
			throw new IOException("a client connection receives nothing");
		}

		public void setMessageListener(MessageListener listener) throws IOException {
			throw new IOException("a client connection receives nothing");
		}
	}

	/** A connection that receives what is sent to its port, and tells its listener. */
	static final class Server extends Base implements Runnable {
		private final DatagramSocket socket;
		private final Vector inbox = new Vector();
		private MessageListener listener;

		Server(int port) throws IOException {
			socket = new DatagramSocket(udpPort(port), InetAddress.getByName(host()));
			Thread t = new Thread(this, "smsnet port " + port);
			t.setDaemon(true);
			t.start();
		}

		public void run() {
			byte[] buffer = new byte[65536];
			while (!closed) {
				try {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
					boolean binary = in.readBoolean();
					Message m = newMessage(binary ? BINARY_MESSAGE : TEXT_MESSAGE, in.readUTF());
					((Sms) m).timestamp = new Date(in.readLong());
					if (binary) {
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						((BinaryMessage) m).setPayloadData(data);
					} else {
						((TextMessage) m).setPayloadText(in.readUTF());
					}
					MessageListener l;
					synchronized (this) {
						inbox.addElement(m);
						notifyAll();
						l = listener;
					}
					if (l != null) {
						l.notifyIncomingMessage(this);
					}
				} catch (IOException e) {
					// the socket was closed, or a datagram was not a message: wait for the next
				}
			}
		}

		public Message newMessage(String type) {
			return newMessage(type, null);
		}

		public synchronized Message receive() throws IOException {
			while (inbox.isEmpty()) {
				if (closed) {
					throw new InterruptedIOException("connection closed");
				}
				try {
					wait();
				} catch (InterruptedException e) {
					throw new InterruptedIOException();
				}
			}
			Message m = (Message) inbox.elementAt(0);
			inbox.removeElementAt(0);
			return m;
		}

		public void send(Message message) throws IOException {
			throw new IOException("a server connection needs an address on each message");
		}

		public synchronized void setMessageListener(MessageListener listener) {
			this.listener = listener;
		}

		public void close() {
			super.close();
			socket.close();
			synchronized (this) {
				notifyAll();
			}
		}
	}

	/** What both kinds of connection share: making messages, counting segments, closing. */
	abstract static class Base implements MessageConnection {
		volatile boolean closed;

		public Message newMessage(String type, String address) {
			Sms m = TEXT_MESSAGE.equals(type) ? (Sms) new Text() : new Binary();
			m.setAddress(address);
			return m;
		}

		public int numberOfSegments(Message message) {
			if (message instanceof TextMessage) {
				String text = ((TextMessage) message).getPayloadText();
				int length = text == null ? 0 : text.length();
				return length <= 160 ? 1 : (length + 152) / 153;
			}
			byte[] data = ((BinaryMessage) message).getPayloadData();
			int length = data == null ? 0 : data.length;
			return length <= 140 ? 1 : (length + 132) / 133;
		}

		public void close() {
			closed = true;
		}
	}

	abstract static class Sms implements Message {
		private String address;
		Date timestamp = new Date();

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return timestamp;
		}
	}

	static final class Text extends Sms implements TextMessage {
		private String text;

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}

	static final class Binary extends Sms implements BinaryMessage {
		private byte[] data;

		public byte[] getPayloadData() {
			return data;
		}

		public void setPayloadData(byte[] data) {
			this.data = data;
		}
	}
}

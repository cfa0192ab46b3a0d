/*
 * Runs an HL7 listener that starts when constructed and keeps an in-memory text log of its
 * activity. The constructor resolves the port, builds a HAPI context and server, routes every
 * message to one handler around a G2AisAdaptor, attaches connection and exception listeners, then
 * starts; all of them write through PrintWriters over one StatusMonitor buffer. dumpStatus copies
 * that log out, and close stops the server before closing the context.
 */
package cg.cz.hl7server.suntech;

import ca.uhn.hl7v2.DefaultHapiContext;
import ca.uhn.hl7v2.HapiContext;
import ca.uhn.hl7v2.app.HL7Service;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.protocol.ReceivingApplication;

import cg.cz.IAisInfoListLister;
import cg.cz.ICgmserverCaller;
import cg.cz.ISuntechMessenger;
import cg.cz.dispatcher.FacilityAisResolver;

import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.io.output.StringBuilderWriter;

public class SuntechMessenger implements ISuntechMessenger
{
	public static final int PORT = 2575;
	
	// Indicate using TLS or not
	public static boolean USETLS = false;
	
	private final HapiContext context;
	private final HL7Service server;
    private final StatusMonitor statusMonitor = new StatusMonitor();

	public SuntechMessenger(ICgmserverCaller cgmserverCaller, IAisInfoListLister aisList, String configuredPort) throws Exception
	{
		PrintWriter statusWriter = this.statusMonitor.getStatusWriter(); 
		try
		{
			statusWriter.println(String.format("Configured port: %s", configuredPort));
			
			// Runs inside the try, so a non-numeric port is logged to the status buffer before its
			// NumberFormatException is rethrown.
			int port = SuntechMessenger.resolvePort(configuredPort);
			
			context = new DefaultHapiContext();
			this.server = this.context.newServer(port, USETLS);
			{
				ReceivingApplication<Message> handler;
				handler = new Hl7ServerApplication(new G2AisAdaptor(cgmserverCaller, new FacilityAisResolver(aisList)), statusWriter);
				// Wildcard message type and trigger event send every incoming message to this one
				// handler.
				this.server.registerApplication("*", "*", handler);
				this.server.registerConnectionListener(new Hl7ConnectionListener(statusWriter, this.statusMonitor));
				this.server.setExceptionHandler(new Hl7ExceptionHandler(statusWriter));
			}
			
			this.server.start();
			statusWriter.println("Starting server...");
		}
		catch (Exception e)
		{
			statusWriter.println("Exception during initialization ...");
			e.printStackTrace(statusWriter);
			throw e;
		}
	}
	
	/**
	 * Null or blank input gives the default 2575; otherwise the trimmed text is parsed, so " 3000
	 * " gives 3000 and "abc" throws NumberFormatException.
	 */
	private static int resolvePort(String configuredPort)
	{
		int result = SuntechMessenger.PORT;  // DEFAULT
		if (configuredPort == null) return result;
		if ("".equals(configuredPort.trim())) return result;
		result = Integer.parseInt(configuredPort.trim());
		return result;
	}

	@Override
	public void close() throws IOException
	{
		this.server.stop();
		PrintWriter statusWriter = this.getStatusWriter();
		statusWriter.println("Stopping server...");
		this.context.close();
		statusWriter.println("Closed context");
	}
	
	PrintWriter getStatusWriter()
	{
		PrintWriter result = this.statusMonitor.getStatusWriter();
		return result;
	}
	
	@Override
	public void dumpStatus(PrintWriter writer)
	{
		this.statusMonitor.dumpStatus(writer);
	}

	/**
	 * Holds the status text shared by every writer it hands out; purgeBuffer clears it and
	 * dumpStatus copies it under the lock those writers use.
	 */
	class StatusMonitor implements IResetStatusInterface
	{
		private final StringBuilder statusBuilder = new StringBuilder();
		// the lock of each status writer, which purge and dump take too
		private final StringBuilderWriter statusBuilderWriter = new StringBuilderWriter(this.statusBuilder);
		
		@Override
		public void purgeBuffer()
		{
			synchronized (this.statusBuilderWriter)
			{
				this.statusBuilder.delete(0, this.statusBuilder.length());
			}
		}
		
		public PrintWriter getStatusWriter()
		{
			// A new PrintWriter per call with no buffer of its own, so each println lands in the
			// shared builder at once.
			PrintWriter result = new PrintWriter(this.statusBuilderWriter);
			return result;
		}

		public void dumpStatus(PrintWriter writer)
		{
			synchronized (this.statusBuilderWriter)
			{
				writer.print(this.statusBuilder.toString());
			}
		}
	}
}

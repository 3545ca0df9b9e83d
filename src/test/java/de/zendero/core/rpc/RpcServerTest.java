/*
 * Each test serializes an RpcCall the way a client writes it and hands the bytes to a fresh
 * RpcServer's receive. It then inspects the returned RpcReturn for a result or an exception. The
 * call always names executeCommand, and the command string in the request selects how the test
 * executer behaves. The order of the implementation list decides which object serves the call.
 * Failures come back inside the RpcReturn instead of being thrown.
 */
package de.zendero.core.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.zendero.blueid.data.exception.ActuateSecuredObjectException;
import de.zendero.blueid.data.messages.request.CommandExecutionRequest;
import de.zendero.blueid.data.messages.response.CommandExecutionResponse;
import de.zendero.blueid.interfaces.CommandExecuter;
import de.zendero.core.rpc.internal.RpcCall;
import de.zendero.core.rpc.internal.RpcReturn;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * How the server dispatches a call, and the codes of the remote exceptions a client sees.
 */
public class RpcServerTest {

	@Test
	public void dispatchesToTheFirstImplementationOfTheInterface() throws Exception {
		// The String comes first but does not implement CommandExecuter, so it is skipped. Of the
		// two executers, "first" is listed earlier and answers "first: open".
		RpcReturn answer = call(CommandExecuter.class.getName(), "open", "not an executer", executer("first"),
				executer("second"));
		assertNull(answer.getException());
		assertEquals("first: open", ((CommandExecutionResponse) answer.getResult()).getMobileDeviceReturnValue());
	}

	@Test
	public void passesTheImplementationsExceptionsOn() throws Exception {
		RpcReturn answer = call(CommandExecuter.class.getName(), "expired", executer("door"));
		// A declared checked exception reaches the client as itself, with its error code intact.
		assertEquals(ActuateSecuredObjectException.NOT_VALID_ANY_MORE,
				((ActuateSecuredObjectException) answer.getException()).getErrorCode());

		// a runtime exception becomes a server error with its message
		answer = call(CommandExecuter.class.getName(), "crash", executer("door"));
		// The IllegalStateException is not passed on as itself but comes back as a RemoteException
		// with code SERVER_ERROR, and its text "door crashed" is kept in the message.
		RemoteException error = (RemoteException) answer.getException();
		assertEquals(RemoteException.SERVER_ERROR, error.getErrorCode());
		// The message doubles as the assertion text, so a failure shows what the server reported.
		assertTrue(error.getMessage(), error.getMessage().contains("crashed"));
	}

	@Test
	public void refusesCallsItCannotDispatch() throws Exception {
		// Three undispatchable calls: an interface no implementation has, a class name that cannot
		// be loaded, and the right interface with only a non-implementing object.
		assertServerError(call(Runnable.class.getName(), "open", executer("door")));
		assertServerError(call("de.zendero.NoSuchInterface", "open", executer("door")));
		assertServerError(call(CommandExecuter.class.getName(), "open", "not an executer"));
	}

	private static void assertServerError(RpcReturn answer) {
		// A refused call carries no result, only the error.
		assertNull(answer.getResult());
		assertEquals(RemoteException.SERVER_ERROR, ((RemoteException) answer.getException()).getErrorCode());
	}

	/**
	 * Sends one call, as a client writes it, to a server with the implementations.
	 */
	private static RpcReturn call(String interfaceName, String command, Object... implementations) throws Exception {
		// A new server per call keeps the implementation lists of different tests apart.
		RpcServer server = new RpcServer();
		List list = new ArrayList();
		for (Object implementation : implementations) {
			list.add(implementation);
		}
		server.setImplementations(list);
		RpcCall call = new RpcCall();
		call.setInterfaceName(interfaceName);
		// Only the request's command varies between tests.
		call.setMethodName("executeCommand");
		call.addArg(request(command));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The call is turned into bytes as a client would send it, so receive also exercises
		// reading it back.
		PersistenceUtil.persist(call, out, null, true);
		return server.receive(new ByteArrayInputStream(out.toByteArray()));
	}

	private static CommandExecutionRequest request(String command) {
		CommandExecutionRequest request = new CommandExecutionRequest();
		request.setCommand(command);
		return request;
	}

	/**
	 * "expired" throws the checked NOT_VALID_ANY_MORE, "crash" throws an unchecked exception
	 * naming the executer, and any other command answers "name: command".
	 */
	private static CommandExecuter executer(final String name) {
		return new CommandExecuter() {
			public CommandExecutionResponse executeCommand(CommandExecutionRequest request)
					throws ActuateSecuredObjectException {
				if ("expired".equals(request.getCommand())) {
					throw new ActuateSecuredObjectException(ActuateSecuredObjectException.NOT_VALID_ANY_MORE);
				}
				if ("crash".equals(request.getCommand())) {
					throw new IllegalStateException(name + " crashed");
				}
				return new CommandExecutionResponse(name + ": " + request.getCommand());
			}
		};
	}
}

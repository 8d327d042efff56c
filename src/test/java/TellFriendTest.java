import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * Tell a Friend refuses an empty number with a message and asks again; with a number it
 * hands an "sms:" request for that number to the emulator and returns to the menu.
 */
public class TellFriendTest {
	@Test
	public void anEmptyNumberIsRefusedAndANumberGetsTheSms() throws Exception {
		Emulator.start();
		Emulator.answer("No");
		final Vector requests = new Vector();
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {MicroEmulator.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("platformRequest")) {
							requests.addElement(args[0]);
						}
						return method.invoke(emulator, args);
					}
				}));
		Emulator.menu("Tell a Friend");
		RegistrationTest.enter("");
		RegistrationTest.command("Send");
		assertTrue(Emulator.text(Emulator.answer("Ok")).indexOf("Please enter your friend's phone number") >= 0);

		RegistrationTest.enter("5551234");
		RegistrationTest.command("Send");
		Emulator.waitFor("the request", new Emulator.Check() {
			boolean done() {
				return requests.size() > 0;
			}
		});
		assertEquals(1, requests.size());
		assertTrue(((String) requests.elementAt(0)).startsWith("sms:5551234?body="));
		assertTrue(Emulator.top() instanceof PlayerScreen && !(Emulator.top() instanceof Dialog));
	}
}

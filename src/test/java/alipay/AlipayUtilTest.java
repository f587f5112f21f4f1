/*
 * Checks that AlipayUtil.pay hands the stub's payment status to Unity: the default "6001" must
 * come back as fail, "9000" as success. The answer is logged later, so each check waits up to
 * three seconds.
 */
package alipay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.seldevex.newbutterfly.Logs;
import com.seldevex.newbutterfly.UnityHostExample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayUtilTest {
	@After
	public void unpaid() {
		// Puts back the stub's static default so a "9000" left by this test can't reach later
		// tests.
		PayTask.setResultStatus("6001");
	}

	@Test
	public void payTellsUnityTheOutcome() throws Exception {
		UnityHostExample.start();
		AlipayUtil.getIns().pay("order=1");
		assertTrue(Logs.await("Unity", "aliPay.PayBack(fail)", 3000));

		PayTask.setResultStatus("9000");
		AlipayUtil.getIns().pay("order=2");
		assertTrue(Logs.await("Unity", "aliPay.PayBack(success)", 3000));
	}
}

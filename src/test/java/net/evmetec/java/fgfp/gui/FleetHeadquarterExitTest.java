package net.evmetec.java.fgfp.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.ButtonType;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import live.citrus.pulse.fx.stage.CPFxStage;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.Harness;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

/**
 * Yes in the close dialog saves the main window's position and size and ends the program.
 * It ends the JavaFX toolkit, so this class runs last; System.exit is stopped by a security manager.
 */
@Order(99)
public class FleetHeadquarterExitTest {

	/**
	 * Counted down by checkExit, so the test can wait for the exit attempt.
	 */
	static final CountDownLatch exited = new CountDownLatch(1);

	@BeforeAll
	static void start() throws Exception {
		Harness.start();
		// Every permission is allowed and only exit is refused; newer JVMs accept this only when
		// started with -Djava.security.manager=allow.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int status) {
				exited.countDown();
				// Throwing stops the exit, so the JVM stays up for the assertions.
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterAll
	static void end() {
		System.setSecurityManager(null);
	}

	@Test
	void yesSavesWindowStateAndExits() throws Exception {
		CPFxStage stage = AppScreen.callFleetHeadquarterStage();
		Harness.fx(() -> {
			stage.setX(44);
			stage.setY(33);
			stage.setWidth(410);
			stage.setHeight(430);
			return null;
		});
		// The new position and size must be in place before the close request reads them.
		Harness.settle();
		Harness.fxLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		Harness.answerDialog(ButtonType.YES);
		assertTrue(exited.await(20, TimeUnit.SECONDS));
		// The next start loads Config/CfgWindowState.json, and the main window applies this record.
		KancolleDatabase.loadTable(CfgWindowStateEntity.class);
		assertEquals("FleetHeadquarterPane [x=44, y=33, width=410, height=430]",
				KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord("FleetHeadquarterPane").toString());
	}
}

/*
 * Checks that Preferences.set only stages values until commit, that a fresh instance reads
 * committed values, and that a scoped key such as ("id", "user") is stored as "user_id".
 */
package com.jalvadex.Preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void stagedValuesAreReadAfterCommitAndScopedKeysJoinWithUnderscore() {
		Preferences write = new Preferences(RuntimeEnvironment.getApplication());
		write.set("id", "user", "7");
		write.set("name", "Ann");
		// A staged value is not readable, even by the instance that wrote it, until commit().
		assertNull(write.get("name"));
		write.commit();

		Preferences read = new Preferences(RuntimeEnvironment.getApplication());
		assertEquals("Ann", read.get("name"));
		assertEquals("7", read.get("id", "user"));
		assertEquals("7", read.get("user_id"));
	}
}

// Stand-in for Google Analytics' HitBuilders, which no registry here serves.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

public class HitBuilders {

	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			return Collections.singletonMap("hit", "screenview");
		}
	}
}

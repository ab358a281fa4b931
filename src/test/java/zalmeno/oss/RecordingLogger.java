/*
 * Tests pass it wherever a Logger is wanted and then inspect lines; markers, levels and throwables
 * are dropped.
 */
package zalmeno.oss;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

/** An slf4j Logger that keeps each formatted line it is given, at every level. */
public class RecordingLogger extends LegacyAbstractLogger {
	public final List<String> lines = new ArrayList<>();

	@Override
	protected String getFullyQualifiedCallerName() {
		return null;
	}

	@Override
	protected void handleNormalizedLoggingCall(Level level, Marker marker, String message, Object[] arguments, Throwable throwable) {
		// Each {} is filled with the next argument, so "a {} b" with argument 1 is recorded as "a
		// 1 b".
		lines.add(MessageFormatter.basicArrayFormat(message, arguments));
	}

	/**
	 * Every level reports enabled, so no call is filtered out before it reaches
	 * handleNormalizedLoggingCall.
	 */
	public boolean isTraceEnabled() {
		return true;
	}

	public boolean isDebugEnabled() {
		return true;
	}

	public boolean isInfoEnabled() {
		return true;
	}

	public boolean isWarnEnabled() {
		return true;
	}

	public boolean isErrorEnabled() {
		return true;
	}
}

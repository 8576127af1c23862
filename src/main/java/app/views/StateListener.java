/*
 * Callback with four hooks, each handed the FileRequest the event concerns.
 */
package app.views;

import media.FileRequest;

public interface StateListener {
  void onFinished( FileRequest fr );

  void onPrepared( FileRequest fr );

  void onReset( FileRequest fr );

  void onStarted( FileRequest fr );
}

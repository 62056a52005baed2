/*
 * Builds a guava-retrying Retryer that reruns a call when it throws or returns a value equal to
 * needRetry. It waits a fixed sleepTime between tries and gives up after attemptNumber attempts in
 * total.
 */
package com.valdanix.huangchuan.common.util;

import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class RetryerUtil {

  private RetryerUtil() {
  }

  public static <T> Retryer<T> getRetryer(Object needRetry, int sleepTime, TimeUnit timeUnit,
      int attemptNumber) {
    return RetryerBuilder.<T>newBuilder()
        .retryIfException()
        .retryIfResult(s -> Objects.equals(s, needRetry))
        .withWaitStrategy(WaitStrategies.fixedWait(sleepTime, timeUnit))
        .withStopStrategy(StopStrategies.stopAfterAttempt(attemptNumber))
        .build();
  }
}

/*
 * Callback pair that receives a parsed response body or a failure message.
 */
package cn.telvebex.gamebilling.request;

public interface RequestDelegate
{
  void onSuccess(Object responseBody);

  void onFailure(String exceptionMessage);
}

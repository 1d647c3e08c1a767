/*
 * Holds request arguments in insertion order and turns them into httpclient name-value pairs in
 * that order. Putting an existing key replaces its value but keeps its original position, and get
 * returns null for an absent key.
 */
package cn.telvebex.gamebilling.request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestArgs
{
  private final Map<String, String> mArgs = new LinkedHashMap<String, String>();

  public void put(String key, String value)
  {
    mArgs.put(key, value);
  }

  public String get(String key)
  {
    return mArgs.get(key);
  }

  public List<NameValuePair> toNameValuePairs()
  {
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    for (Map.Entry<String, String> e : mArgs.entrySet())
    {
      pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
    }
    return pairs;
  }
}

package pro.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QueryParams
{
	public ArrayList params = new ArrayList();
	public String prefix = null;

	// Joins the pairs as name=value separated by '&'; null when there are no pairs.
	private static String buildQuery(List params)
	{
		StringBuilder builder = null;
		Iterator iterator = params.iterator();
		while (iterator.hasNext())
		{
			NameValuePair pair = (NameValuePair)iterator.next();
			if (builder != null) {
				builder.append('&');
			} else {
				builder = new StringBuilder();
			}
			builder.append(pair.getName());
			builder.append('=');
			// A null value still leaves "name=" with nothing after it, so the name is never dropped.
			if (pair.getValue() != null) {
				builder.append(pair.getValue());
			}
		}
		if (builder == null) {
			return null;
		}
		return builder.toString();
	}

	/**
	 * Sorts a copy with ParamComparator, so params keeps insertion order and repeated calls never
	 * reorder it.
	 */
	private List sortedParams()
	{
		ArrayList sorted = new ArrayList();
		sorted.addAll(this.params);
		Collections.sort(sorted, new ParamComparator());
		return sorted;
	}

	public String toQueryString()
	{
		return buildQuery(sortedParams());
	}

	/**
	 * Duplicate keys are kept as separate pairs, and each one appears in the query.
	 */
	public void put(String key, String value) {
		this.params.add(new BasicNameValuePair(key, value));
	}
}

/*
 * Compares names with String.compareTo, so uppercase sorts before lowercase and values are
 * ignored.
 */
package pro.login;

import java.util.Comparator;

import org.apache.http.NameValuePair;

// Orders query pairs by name.
public class ParamComparator implements Comparator<NameValuePair> {
    @Override
    public int compare(NameValuePair left, NameValuePair right) {
        return left.getName().compareTo(right.getName());
    }
}

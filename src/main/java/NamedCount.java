/**
 * Pairs a name with an integer count, both package-visible and mutable.
 */
public final class NamedCount {
	String name;
	int count;

	NamedCount(String inName, int inCount) {
		this.name = inName;
		this.count = inCount;
	}
}

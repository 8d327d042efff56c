/**
 * A Choice whose rows the given renderer draws.
 */
public class ListView extends Choice {
	public ListView(CellRenderer renderer) {
		super(renderer);
	}
}

package nl.ralmero.ovchip;

/**
 * The styleable of the Roboto views: index 0 is robotoStyle (1 bold, else regular).
 */
public final class RobotoStyleable {
    public static final int[] Roboto = R.styleable.Roboto;
}

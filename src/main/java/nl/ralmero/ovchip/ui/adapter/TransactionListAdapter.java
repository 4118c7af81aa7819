/*
 * Binds each Transaction into a row inflated from list_transaction_item. Text goes into fourteen
 * cached views, then every optional view is shown or hidden according to whether its value is
 * empty. A row with an explanation gets a button that opens it in an InfoClickListener. Sticky
 * headers and section indexing both go through a SectionIndex that maps a row position to a
 * section and its name. Rows, headers and their holders are recycled through view tags.
 */
package nl.ralmero.ovchip.ui.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import nl.ralmero.ovchip.R;
import nl.ralmero.ovchip.domain.transaction.Transaction;
import nl.ralmero.ovchip.ui.info.InfoClickListener;
import nl.ralmero.ovchip.ui.views.section.SectionIndex;
import nl.ralmero.ovchip.util2.LogHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Transaction rows with sticky date-section headers. sectionCounts must add up over the same
 * transactions list, and the names and counts lists run in parallel.
 */
public class TransactionListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

    private static final String TAG = LogHelper.tagFor(TransactionListAdapter.class);

    private FragmentActivity activity;
    private LayoutInflater inflater;
    private List<Transaction> transactions;
    private SectionIndex sections;

    public TransactionListAdapter(FragmentActivity activity, List<Transaction> transactions, List<String> sectionNames, List<Integer> sectionCounts) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.transactions = transactions;
        // The index is built once here and replaced only by setSections.
        this.sections = new SectionIndex(sectionNames, sectionCounts);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return getTransaction(position);
    }

    public Transaction getTransaction(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row's place and not the transaction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Transaction transaction = transactions.get(position);
        View rowView = convertView;
        ViewHolder viewHolder;

        if (convertView == null) {
            // Passing the parent with false lets the inflated root get layout params from the list
            // without being attached; the list attaches the row itself.
            rowView = inflater.inflate(R.layout.list_transaction_item, parent, false);

            viewHolder = createViewHolder(rowView);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The order matters. bindExplanation only ever makes the button visible, so bindVisibility
        // must run afterwards to hide it again on a recycled row whose new transaction has no
        // explanation.
        bindTransaction(viewHolder, transaction);
        bindVisibility(viewHolder, transaction);

        return rowView;
    }

    private ViewHolder createViewHolder(View rowView) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.nameView = (TextView) rowView.findViewById(R.id.transaction_name);
        viewHolder.modalTypeView = (TextView) rowView.findViewById(R.id.transaction_modaltype);
        viewHolder.ptoView = (TextView) rowView.findViewById(R.id.transaction_pto);
        viewHolder.explanationButton = (ImageButton) rowView.findViewById(R.id.transaction_explanation);
        viewHolder.timeView = (TextView) rowView.findViewById(R.id.transaction_time);
        viewHolder.infoView = (TextView) rowView.findViewById(R.id.transaction_info);
        viewHolder.checkInTextView = (TextView) rowView.findViewById(R.id.transaction_checkin_text);
        viewHolder.checkInInfoView = (TextView) rowView.findViewById(R.id.transaction_checkin_info);
        viewHolder.productTextView = (TextView) rowView.findViewById(R.id.transaction_product_text);
        viewHolder.productInfoView = (TextView) rowView.findViewById(R.id.transaction_product_info);
        viewHolder.fareCalculationView = (TextView) rowView.findViewById(R.id.transaction_farecalculation);
        viewHolder.fareView = (TextView) rowView.findViewById(R.id.transaction_fare);
        viewHolder.ePurseTextView = (TextView) rowView.findViewById(R.id.transaction_epurse_text);
        viewHolder.ePurseInfoView = (TextView) rowView.findViewById(R.id.transaction_epurse_info);

        rowView.setTag(viewHolder);

        return viewHolder;
    }

    private void bindTransaction(ViewHolder viewHolder, Transaction transaction) {
        viewHolder.nameView.setText(transaction.getTransactionName());
        viewHolder.modalTypeView.setText(transaction.getModalType());
        // The prefix is always added, so a null operator becomes " - null". bindVisibility hides
        // that view whenever the operator is empty.
        viewHolder.ptoView.setText(" - " + transaction.getPto());
        // kk:mm is a 24-hour clock pattern applied to the epoch-millisecond timestamp in the
        // device's time zone.
        viewHolder.timeView.setText(DateFormat.format("kk:mm", transaction.getTransactionDateTime()));
        viewHolder.infoView.setText(transaction.getTransactionInfo());
        viewHolder.checkInTextView.setText(transaction.getCheckInText());
        viewHolder.checkInInfoView.setText(transaction.getCheckInInfo());
        viewHolder.productTextView.setText(transaction.getProductText());
        viewHolder.productInfoView.setText(transaction.getProductInfo());
        viewHolder.fareCalculationView.setText(transaction.getFareCalculation());
        // String.format uses the default locale, so 2.5 shows as "€ 2,50" under a Dutch locale. A
        // null fare formats as "null", and bindVisibility then hides this view.
        viewHolder.fareView.setText(String.format("\u20ac %.2f", transaction.getFare()));
        viewHolder.ePurseTextView.setText(String.format("\u20ac %.2f", transaction.getePurseMut()));
        viewHolder.ePurseInfoView.setText(transaction.getePurseMutInfo());

        bindExplanation(viewHolder, transaction);
    }

    /**
     * With priority "Unknown", a name of "Check-in" becomes the dialog title "Check-in?" and the
     * button gets the mandate icon. The listener is replaced on each bind, so a recycled button
     * opens the current row's text. With no explanation, nothing here changes.
     */
    private void bindExplanation(ViewHolder viewHolder, Transaction transaction) {
        if (!TextUtils.isEmpty(transaction.getTransactionExplanation())) {
            String title = transaction.getTransactionName();

            if ("Unknown".equals(transaction.getTransactionPriority())) {
                viewHolder.explanationButton.setImageResource(R.drawable.ic_mandate_down);
                title = title + "?";
            } else {
                viewHolder.explanationButton.setImageResource(R.drawable.icon_detail);
            }

            viewHolder.explanationButton.setOnClickListener(
                    new InfoClickListener(activity, title, transaction.getTransactionExplanation())
            );
            viewHolder.explanationButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches are set for every view so that a recycled row drops the state left by its
     * earlier transaction. Text fields count as empty when null or "". The two BigDecimal amounts
     * are checked for null only, so an amount of zero still shows. The time view is never hidden.
     */
    private void bindVisibility(ViewHolder viewHolder, Transaction transaction) {
        if (TextUtils.isEmpty(transaction.getTransactionName())) {
            viewHolder.nameView.setVisibility(View.GONE);
        } else {
            viewHolder.nameView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getModalType())) {
            viewHolder.modalTypeView.setVisibility(View.GONE);
        } else {
            viewHolder.modalTypeView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getPto())) {
            viewHolder.ptoView.setVisibility(View.GONE);
        } else {
            viewHolder.ptoView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getTransactionExplanation())) {
            viewHolder.explanationButton.setVisibility(View.GONE);
        } else {
            viewHolder.explanationButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getTransactionInfo())) {
            viewHolder.infoView.setVisibility(View.GONE);
        } else {
            viewHolder.infoView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getCheckInText())) {
            viewHolder.checkInTextView.setVisibility(View.GONE);
        } else {
            viewHolder.checkInTextView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getCheckInInfo())) {
            viewHolder.checkInInfoView.setVisibility(View.GONE);
        } else {
            viewHolder.checkInInfoView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getProductText())) {
            viewHolder.productTextView.setVisibility(View.GONE);
        } else {
            viewHolder.productTextView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getProductInfo())) {
            viewHolder.productInfoView.setVisibility(View.GONE);
        } else {
            viewHolder.productInfoView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getFareCalculation())) {
            viewHolder.fareCalculationView.setVisibility(View.GONE);
        } else {
            viewHolder.fareCalculationView.setVisibility(View.VISIBLE);
        }
        if (transaction.getFare() == null) {
            viewHolder.fareView.setVisibility(View.GONE);
        } else {
            viewHolder.fareView.setVisibility(View.VISIBLE);
        }
        if (transaction.getePurseMut() == null) {
            viewHolder.ePurseTextView.setVisibility(View.GONE);
        } else {
            viewHolder.ePurseTextView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(transaction.getePurseMutInfo())) {
            viewHolder.ePurseInfoView.setVisibility(View.GONE);
        } else {
            viewHolder.ePurseInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;

        if (convertView == null) {
            headerHolder = new HeaderHolder();

            convertView = inflater.inflate(R.layout.list_transaction_header, parent, false);

            headerHolder.titleView = (TextView) convertView.findViewById(R.id.header_title);

            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }

        int headerPosition = getSectionForPosition(position);
        // Takes the name of the section that contains the position, for example the section of row
        // 5 when the first section counts 4 rows.
        String title = (String) sections.getSections()[headerPosition];

        headerHolder.titleView.setText(title);

        return convertView;
    }

    /**
     * The id is the hash of the section name, so all rows in one section share a header. Two
     * sections with the same name share an id as well.
     */
    @Override
    public long getHeaderId(int position) {
        int headerPosition = getSectionForPosition(position);
        Object title = sections.getSections()[headerPosition];

        return title.hashCode();
    }

    @Override
    public int getPositionForSection(int section) {
        // -1 means no index; the constructor and setSections always assign one, though it may rest
        // on null lists.
        return sections == null ? -1 : sections.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sections == null ? -1 : sections.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        // Without an index, the list gets a single section named by one space.
        return sections == null ? new String[]{" "} : sections.getSections();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Rebuilds the index. The new counts must match the transactions list that the adapter
     * currently shows.
     */
    public void setSections(List<String> sectionNames, List<Integer> sectionCounts) {
        this.sections = new SectionIndex(sectionNames, sectionCounts);
    }

    /**
     * Holds the row's views, looked up once in createViewHolder and reused on every later bind of
     * that row.
     */
    class ViewHolder {
        protected TextView nameView;
        protected TextView modalTypeView;
        protected TextView ptoView;
        protected ImageButton explanationButton;
        protected TextView timeView;
        protected TextView infoView;
        protected TextView checkInTextView;
        protected TextView checkInInfoView;
        protected TextView productTextView;
        protected TextView productInfoView;
        protected TextView fareCalculationView;
        protected TextView fareView;
        protected TextView ePurseTextView;
        protected TextView ePurseInfoView;
    }

    class HeaderHolder {
        protected TextView titleView;
    }
}

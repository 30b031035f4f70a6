/*
 * Shows one customer's header and loyalty cards to an admin and lets the admin punch a card.
 * showCustomer fills in the name, email and picture from the ChatCustomer in the arguments and
 * requests the customer's data. onResult passes that data to setupCards, which lists the cards. A
 * redeem tap stores the card and its position and opens a confirm popup whose OK button sends the
 * punch. The punch reply, also in onResult, uses those stored fields to update or remove the card,
 * so the latest redeem tap decides which card the reply changes.
 */
package com.lormeDex;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LoyaltyCardAdapter;
import app.forms.CustomerApi;
import com.biz.dataManagement.ChatCustomer;
import com.biz.dataManagement.CustomerData;
import com.biz.dataManagement.PTLoyaltyObject;
import com.paptap.pt407674.R;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLoyaltyFragment extends BaseAdminFormFragment implements View.OnClickListener, CustomerApi.ResultListener {
    ChatCustomer customer;
    CustomerData loyaltyRepository;
    /**
     * The same list the adapter shows; punch replies edit it by selectedCardIndex.
     */
    private ArrayList<PTLoyaltyObject> cards;
    LoyaltyCardAdapter cardAdapter = null;
    private LinearLayout selectedCardView;
    /**
     * The card and position from the latest redeem tap, read when the punch reply arrives.
     */
    private PTLoyaltyObject selectedCard;
    private int selectedCardIndex = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must carry a ChatCustomer under "customer_data". showCustomer reads it straight
        // away.
        customer = (ChatCustomer) getArguments().getSerializable("customer_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admin_preview_cust_loyalty_fragment, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // Runs after inflation because it fills views found in rootView.
        showCustomer();

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MyApp)getActivity()).loadBackground(R.drawable.customer_actions_bg);
        ((MyApp)getActivity()).showFab();
    }

    private void setupCards(){
        // The cards come from the CustomerData stored by onResult; when there are none, the list
        // is hidden and the noRewardCards view is shown instead.
        cards = loyaltyRepository.getLoyaltyCards();
        if(cards.size()>0) {
            cardAdapter = new LoyaltyCardAdapter(getActivity(), cards, R.layout.admin_preview_reward_element, new LoyaltyCardAdapter.CardClickListener() {
                @Override
                public void onRedeem(final PTLoyaltyObject card, final LinearLayout cardView, int position) {
                    selectedCardView = cardView;
                    selectedCardIndex = position;
                    selectedCard = card;
                    ((MyApp) getActivity()).showBlurredPopup("", true);
                    LinearLayout postsLayout = (LinearLayout) getActivity().findViewById(R.id.popupData);
                    LayoutInflater popupInflater = LayoutInflater.from(getContext());
                    LinearLayout layout = (LinearLayout) popupInflater.inflate(R.layout.admin_popup_punch, postsLayout, true);
                    final LinearLayout cuponCut = (LinearLayout) layout.findViewById(R.id.cuponCut);

                    TextView code = (TextView) layout.findViewById(R.id.codeLabel);
                    code.setText(card.getCode());

                    // Draws a white dashed outline with a 3 px stroke and 25 px dashes and gaps;
                    // the cast requires the cuponCut background to be a GradientDrawable.
                    GradientDrawable fd = (GradientDrawable) cuponCut.getBackground();
                    fd.setStroke(3, ContextCompat.getColor(getContext(), R.color.white), 25, 25);

                    TextView headerText = (TextView)layout.findViewById(R.id.header);
                    // Asks about the next punch: with a count of "4" and a total of "10" the
                    // header ends with "5/10?"; the count must parse as an integer.
                    headerText.setText(String.format("%s %s/%s?", getResources().getString(R.string.sure_to_punch), (Integer.parseInt(card.getPunchCount())+1), card.getPunchTotal()));

                    ImageView okBtn = (ImageView) getActivity().findViewById(R.id.btnOkPopUp);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The punch is sent only when a network is available; otherwise an
                            // error toast shows and the popup stays open.
                            if(AppUtils.isNetworkAvailable(getContext())){
                                ((MyApp) getActivity()).showProgress("");
                                new CustomerApi(CustomerLoyaltyFragment.this).punchLoyalty(((MyApp) getActivity()).dataManager.getBizId(), String.valueOf(card.getCardId()), card.getProgramId(), customer.getCustomerId());
                            }else{
                                AppUtils.showToast(getActivity(), (ViewGroup) getActivity().findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                            }
                        }
                    });
                }
            }, new LoyaltyCardAdapter.CardLongClickListener() {
                @Override
                public void onCardLongClick(PTLoyaltyObject card) {

                }
            });
            final RecyclerView cardList = (RecyclerView) rootView.findViewById(R.id.listRewardCards);
            cardList.setLayoutManager(new LinearLayoutManager(getContext()));
            cardList.setAdapter(cardAdapter);
        }else{
            rootView.findViewById(R.id.listRewardCards).setVisibility(View.GONE);
            rootView.findViewById(R.id.noRewardCards).setVisibility(View.VISIBLE);
        }
    }

    private void showCustomer(){
        // Turns escaped quotes back into plain ones: the regex matches a backslash followed by a
        // quote, so O\'Brien becomes O'Brien, and double quotes are handled the same way.
        String customerName = customer.getName().trim().replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\"");
        ((TextView) rootView.findViewById(R.id.txtName)).setText(customerName);
        TextView email = (TextView) rootView.findViewById(R.id.txtEmail);
        // A blank or null email leaves the field as laid out.
        if(!AppUtils.isBlankOrNull(customer.getEmail())){
            email.setText(customer.getEmail().trim().replaceAll("\\\\'", "\'").replaceAll("\\\\\"", "\""));
        }
        // Setup image
        ImageView imgButton = (ImageView) rootView.findViewById(R.id.imgButton);
        try {
            // The picture URL has the form base/cust_pic/customer id/picture, with the base taken
            // from the paptapUrl preference; any failure while building or loading it is logged so
            // the rest of the header is still set.
            String url_make_place = String.format("%s/cust_pic/%s/%s", AppUtils.getStringPreference("paptapUrl", getActivity()), customer.getCustomerId(), customer.getPicture().trim());
            String logoPath = AppUtils.resolveUrl(url_make_place, customer.getPicture().trim());
            tracker.loadImage(logoPath, getActivity(), imgButton, String.format("customers/%s", customer.getCustomerId()), 30, 30, R.drawable.avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView txtMore = (TextView)rootView.findViewById(R.id.txtMore);
        txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full customer screen for the same customer.
                Bundle arguments = new Bundle();
                arguments.putSerializable("customer_data", (ChatCustomer) customer);
                ((MyApp) getActivity()).showFragment("CustomerFragment", true, arguments);
            }
        });

        // The reply arrives in onResult, where codeTwenty is treated as this customer's
        // CustomerData and lists the cards.
        new CustomerApi(this).fetchCustomer(customer.getBizId(), customer.getCustomerId());
    }

    @Override
    public void onResult(int reqCode, Object result) {
        // A reply that arrives after the fragment has left its activity is dropped, since the code
        // below needs getActivity().
        if (getActivity() == null) {
            return;
        }
        ((MyApp) getActivity()).dismissProgress();
        if(reqCode==BaseAdminFormFragment.codeTwenty){
            loyaltyRepository = (CustomerData)result;
            setupCards();
        }
        if(reqCode==BaseAdminFormFragment.codeTwentyThree){
            try{
                JSONObject jaCampaigns = new JSONObject(result.toString());
                // A result of "0" means the punch failed: the message is looked up as a string
                // resource name, shown as-is when none exists, and the popup stays open. Any other
                // result closes the popup after the list is updated.
                if(!jaCampaigns.getString("result").equals("0")){
                    // The new count is the old count plus one, the same number the popup asked
                    // about.
                    int currentTotalPunches = Integer.parseInt(selectedCard.getPunchCount())+1;
                    if(jaCampaigns.getString("result").equals("2")){
                        //If punch is not on the last entry, just add a punch, otherwise remove that element from list
                        cards.remove(selectedCardIndex);
                        cardAdapter.notifyDataSetChanged();
                        AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.fully_punched));
                    }else if(jaCampaigns.getString("result").equals("3")){
                        // Result "3" sets the new count and the reply's message on both the stored
                        // card and its list entry.
                        selectedCard.setPunchCount(String.valueOf(currentTotalPunches));
                        cards.get(selectedCardIndex).setPunchCount(String.valueOf(currentTotalPunches));
                        selectedCard.setMessage(jaCampaigns.getString("message"));
                        cards.get(selectedCardIndex).setMessage(jaCampaigns.getString("message"));
                        cardAdapter.notifyDataSetChanged();

                        AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.punched_successfully));
                    }else{
                        // Any other nonzero result only raises the count.
                        selectedCard.setPunchCount(String.valueOf(currentTotalPunches));
                        cards.get(selectedCardIndex).setPunchCount(String.valueOf(currentTotalPunches));
                        cardAdapter.notifyDataSetChanged();
                        AppUtils.showDefaultSnackbar(rootView, getResources().getString(R.string.punched_successfully));
                    }
                    ((MyApp) getActivity()).closePopup();
                }else{
                    int resId = getActivity().getResources().getIdentifier(jaCampaigns.getString("message"), "string", getActivity().getPackageName());
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), resId != 0 ? getResources().getString(resId) : jaCampaigns.getString("message"), "error", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Shows a zoomable world map that the player can page through, with the name of the current part
 * and of the player's location. onCreate loads the three base map images. onCreateView adds the
 * underworld and lisport maps when quest switches unlock them, picks the starting page from the
 * current location's region and wires the buttons. The left and right buttons step
 * CurrentMapIndex, wrapping over the number of loaded maps, and RefreshDisplay turns that index
 * into a map name, image and title.
 */
package com.quadator.endlesstales;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.quadator.endlesstales.classes.Location;
import com.quadator.endlesstales.classes.Switch;
import com.quadator.endlesstales.classes.Variable;
import com.quadator.endlesstales.ui.Cnx_Button;
import com.quadator.endlesstales.utils.LibUtils;
import com.github.chrisbanes.photoview.PhotoView;

public class ViewMap extends Fragment {
    public static ViewMap newInstance() {
        return new ViewMap();
    }

    PhotoView MapImage;
    TextView MapPartName, LocationName, UnknownDisplay;
    Cnx_Button BtnGoPosition;
    ImageButton BtnLeft, BtnRight;
    /**
     * Page index: RefreshDisplay maps 0 to kingdom_lands, 1 to whiteshine and 2 to wastelands, and
     * 3 and 4 to whichever extra maps are unlocked.
     */
    int CurrentMapIndex = 0;
    String CurrentMap = "kingdom_lands";
    boolean hasLisport = false, hasUnderworld = false;
    /**
     * Keyed by map name. Only its size drives paging, since RefreshDisplay chooses names by index.
     * put replaces an existing key, so rebuilding the view adds no duplicates.
     */
    final ArrayMap<String, Drawable> MapResources = new ArrayMap<>();

    //region Basic Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapResources.put("kingdom_lands", LibUtils.getImageDrawable("map_kingdom_lands", false, requireContext()));
        MapResources.put("whiteshine", LibUtils.getImageDrawable("map_whiteshine", false, requireContext()));
        MapResources.put("wastelands", LibUtils.getImageDrawable("map_wastelands", false, requireContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        GameShell.CurrentFragmentViewName = "Map";
        MapPartName = view.findViewById(R.id.map_description);
        LocationName = view.findViewById(R.id.map_CurrentLocation);
        MapImage = view.findViewById(R.id.map_image);
        UnknownDisplay = view.findViewById(R.id.map_unknown_location);
        BtnGoPosition = view.findViewById(R.id.map_go_local);
        BtnLeft = view.findViewById(R.id.map_btn_left);
        BtnRight = view.findViewById(R.id.map_btn_right);
        MapImage.setMediumScale(1.4F);
        MapImage.setMaximumScale(1.8F);

        Variable questsVar = GameShell.Character.Variables.get("Quests");
        if(questsVar != null) {
            Switch questStatus = GameEngine.getSwitchFromVariable(questsVar, "51_Status");
            // Underworld unlocks once quest 51 has been started or completed.
            if(questStatus != null && (questStatus.Value.equals("Started") || questStatus.Value.equals("Completed"))) {
                MapResources.put("underworld", LibUtils.getImageDrawable("map_underworld", false, requireContext()));
                hasUnderworld = true;
            }

            questStatus = GameEngine.getSwitchFromVariable(questsVar, "55_Status");
            Switch questPart = GameEngine.getSwitchFromVariable(questsVar, "55_Part");
            // Lisport unlocks once quest 55 is completed or its part switch reads 55004; the null
            // check on questPart keeps a missing switch from failing the test.
            if(questStatus != null && (questStatus.Value.equals("Completed") || questPart != null && questPart.Value.equals("55004"))) {
                MapResources.put("lisport", LibUtils.getImageDrawable("map_lisport", false, requireContext()));
                hasLisport = true;
            }
        }

        String location = "";
        view.findViewById(R.id.mapview_btn_back).setOnClickListener((v) -> {
            NavController controller = Navigation.findNavController(v);
            // Goes back to the inventory if the map was opened from there, otherwise to gameplay,
            // and then records the map as the last screen.
            if(GameShell.LastFragmentName.equals("Inventory"))
                controller.navigate(R.id.action_viewMap_to_viewInventory);
            else
                controller.navigate(ViewMapDirections.actionViewMapToViewGameplay());

            GameShell.LastFragmentName = "Map";
        });

        BtnLeft.setOnClickListener(this::onTapLeftMap);
        BtnRight.setOnClickListener(this::onTapRightMap);

        // Region 1 keeps page 0, and any other region starts at its id minus one, so region 3
        // opens on page 2, wastelands. Without a valid current location the location line stays
        // empty; an id that finds no location shows "?".
        if(GameShell.Controller.CurrentLocation != null && GameShell.Controller.CurrentLocationId > 0) {
            if(GameShell.Controller.CurrentLocation.IdRegion != 1)
                CurrentMapIndex = GameShell.Controller.CurrentLocation.IdRegion - 1; //remove main region

            Location loc = GameEngine.getLocation(GameShell.Controller.CurrentLocationId);
            if(loc == null)
                location = getString(R.string.MyLocation) + ": " + "?";
            else
                location = getString(R.string.MyLocation) + ": " + loc.Name;
        }

        LocationName.setText(location);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GameShell.CurrentFragmentViewName = "Map";
        RefreshDisplay();
    }

    //endregion
    public void onTapLeftMap(View view){
        // Wraps from the first page to the last loaded one: with only lisport unlocked there are
        // four maps, so left from 0 goes to 3.
        if(CurrentMapIndex == 0)
            CurrentMapIndex = MapResources.size() - 1;
        else
            CurrentMapIndex--;

        RefreshDisplay();
    }

    public void onTapRightMap(View view){
        // Wraps from the last loaded page back to 0.
        if(CurrentMapIndex >= MapResources.size() - 1)
            CurrentMapIndex = 0;
        else
            CurrentMapIndex++;

        RefreshDisplay();
    }

    public void RefreshDisplay(){
        String titDes = "";
        boolean isValid = true;
        UnknownDisplay.setVisibility(View.GONE);
        MapImage.setVisibility(View.VISIBLE);

        // With both extras unlocked, underworld takes page 3 and lisport page 4; with only one, it
        // takes page 3. isValid is cleared whenever an extra map is picked, so the check below
        // only catches pages with no map behind them, such as a region index past the unlocked
        // maps.
        if(CurrentMapIndex >= 3 && hasUnderworld && hasLisport){
            if(CurrentMapIndex == 4) {
                CurrentMap = "lisport";
                isValid = false;
            }
            else if(CurrentMapIndex == 3){
                CurrentMap = "underworld";
                isValid = false;
            }
        } else if (CurrentMapIndex == 3 && hasLisport) {
            CurrentMap = "lisport";
            isValid = false;
        } else if (CurrentMapIndex == 3 && hasUnderworld) {
            CurrentMap = "underworld";
            isValid = false;
        } else if(CurrentMapIndex == 2)
            CurrentMap = "wastelands";
        else if(CurrentMapIndex == 1)
            CurrentMap = "whiteshine";
        else
            CurrentMap = "kingdom_lands";

        // Index beyond the unlocked maps: show the unknown-location placeholder
        if(CurrentMapIndex >= 3 && isValid){
            CurrentMap = "";
            MapImage.setVisibility(View.GONE);
            UnknownDisplay.setVisibility(View.VISIBLE);
        }

        // For the placeholder the name is empty, so no image is found for it.
        Drawable image = MapResources.get(CurrentMap);
        MapImage.setImageDrawable(image);
        titDes = LibUtils.capitalizeString(CurrentMap);
        // Underscores in the map name become spaces in the title, as in kingdom lands.
        MapPartName.setText(titDes.replace("_", " "));
    }
}

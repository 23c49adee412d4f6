/*
 * Builds fixed menu lists for four groups, plus language and history subcategory lists, from
 * labels and drawable ids written into the code. Each public builder allocates a new ArrayList on
 * every call and fills it in add order, so each caller gets its own list. The four group builders
 * return ten, eighteen, twenty-eight and thirty-five entries, and each list reuses much of the one
 * before it. Labels come from the shared private static strings, so a category is spelled the same
 * way in every list that holds it. minAge and maxAge are copied into every entry unchanged.
 */
package com.torvobex.kids.util;

import com.torvobex.kids.android.R;
import com.torvobex.kids.model.CategoryModel;
import com.torvobex.kids.model.SubCategoryModel;

import java.util.ArrayList;

/**
 * Holds only static members and no per-call state, so the builders can be called in any order and
 * any number of times.
 */
public class CategoryCatalog {
    /**
     * Display labels shared by every builder below, so changing one here renames that entry in
     * every list that uses it. Several come in short and long pairs, such as ancient and
     * ancientHistory, which are used together in one history subcategory entry.
     */
    private static String ocean = "Ocean";
    private static String stories = "Stories";
    private static String science = "Science";
    private static String history = "History";
    private static String music = "Music";
    private static String animals = "Animals";
    private static String space = "Space";
    private static String dinosaurs = "Dinosaurs";
    private static String curious = "Curious";
    /**
     * Used by the younger and middle lists only, so the older and teen lists start with stories
     * instead.
     */
    private static String bedtimeStories = "Bedtime Stories";
    private static String disney = "Disney";
    private static String techAndGadgets = "Tech & Gadgets";
    private static String harryPotter = "Harry Potter";
    private static String tedKidsAndFamily = "Ted Kids & Family";
    private static String worldWar1 = "World War 1";
    private static String worldWar2 = "World War 2";
    /**
     * The short form (ancient, china, europe, india, america) becomes an entry's name, and the
     * long form next to it is passed as that same entry's last argument in
     * getHistorySubCategories.
     */
    private static String ancient = "Ancient";
    private static String ancientHistory = "Ancient History";
    private static String china = "China";
    private static String chineseHistory = "Chinese History";
    private static String europe = "Europe";
    private static String europeanHistory = "European History";
    private static String india = "India";
    private static String indianHistory = "Indian History";
    private static String spookyStories = "Spooky Stories";
    /**
     * christmas and christmasCarols are the last two entries of each of the four group lists.
     */
    private static String christmas = "Christmas";
    private static String christmasCarols = "Christmas Carols";
    /**
     * The fields from learnEnglish through learnGerman feed getLanguageSubCategories, and
     * learnEnglish also appears directly in the younger list.
     */
    private static String learnEnglish = "Learn English";
    private static String learnSpanish = "Learn Spanish";
    private static String learnFrench = "Learn French";
    private static String learnItalian = "Learn Italian";
    private static String learnMandarin = "Learn Mandarin";
    private static String learnGerman = "Learn German";
    private static String learnJapanese = "Learn Japanese";
    private static String learnKorean = "Learn Korean";
    /**
     * Offered by the middle, older and teen lists where the younger list has the direct
     * learnEnglish entry.
     */
    private static String learnLanguages = "Learn Languages";
    private static String audioBooks = "Audio Books";
    private static String maths = "Maths";
    private static String explorer = "Explorer";
    private static String news = "News";
    private static String improveMemory = "Improve Memory";
    private static String letsTalkBooks = "Let's Talk Books";
    private static String planesCarsShipsTrains = "Planes, Cars, Ships, Trains";
    private static String christianity = "Christianity";
    private static String poems = "Poems";
    private static String goGirls = "Go Girls!";
    private static String interviews = "Interviews";
    private static String mythsAndLegends = "Myths & Legends";
    private static String saveTheEarth = "Save the Earth";
    private static String sports = "Sports";
    private static String physics = "Physics";
    private static String chemistry = "Chemistry";
    private static String anatomy = "Anatomy";
    private static String philosophy = "Philosophy";
    private static String societyAndWorld = "Society & World";
    private static String america = "America";
    private static String americanHistory = "American History";



    //Helper functions:
    public static ArrayList<CategoryModel> getYoungerCategories(String minAge, String maxAge){
        // Ten entries. minAge and maxAge are passed unchanged into each one, so every entry
        // in the returned list carries the same group. Only this list offers Learn English
        // directly; the other three offer Learn Languages instead.
        ArrayList<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
        // Entries shared with later lists (music, animals, ocean, space, curious) keep this same
        // relative order in every one of them.
        categoryModels.add(new CategoryModel(bedtimeStories, minAge, maxAge, R.drawable.icon_bedtime));
        categoryModels.add(new CategoryModel(stories, minAge, maxAge, R.drawable.icon_stories));
        categoryModels.add(new CategoryModel(learnEnglish, minAge, maxAge, R.drawable.icon_learnenglish));
        categoryModels.add(new CategoryModel(music, minAge, maxAge, R.drawable.icon_music));
        categoryModels.add(new CategoryModel(animals, minAge, maxAge, R.drawable.icon_animals));
        categoryModels.add(new CategoryModel(ocean, minAge, maxAge, R.drawable.icon_ocean));
        categoryModels.add(new CategoryModel(space, minAge, maxAge, R.drawable.icon_space));
        categoryModels.add(new CategoryModel(curious, minAge, maxAge, R.drawable.icon_curious));
        categoryModels.add(new CategoryModel(christmas, minAge, maxAge, R.drawable.icon_christmas));
        categoryModels.add(new CategoryModel(christmasCarols, minAge, maxAge, R.drawable.icon_christmascarols));

        return categoryModels;
    }
    /**
     * Eighteen entries. This is the younger list without learnEnglish, plus spookyStories,
     * audioBooks, letsTalkBooks, planesCarsShipsTrains, learnLanguages, maths, science, explorer
     * and dinosaurs, so 10 - 1 + 9 = 18. bedtimeStories and stories stay first, and the seasonal
     * pair stays last.
     */
    public static ArrayList<CategoryModel> getMiddleCategories(String minAge, String maxAge){
        ArrayList<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
        categoryModels.add(new CategoryModel(bedtimeStories, minAge, maxAge, R.drawable.icon_bedtime));
        categoryModels.add(new CategoryModel(stories, minAge, maxAge, R.drawable.icon_stories));
        categoryModels.add(new CategoryModel(spookyStories, minAge, maxAge, R.drawable.icon_spookystories));
        categoryModels.add(new CategoryModel(audioBooks, minAge, maxAge, R.drawable.icon_audiobooks));
        categoryModels.add(new CategoryModel(letsTalkBooks, minAge, maxAge, R.drawable.icon_booksdiscussion));
        categoryModels.add(new CategoryModel(planesCarsShipsTrains, minAge, maxAge, R.drawable.icon_planes_etc));
        categoryModels.add(new CategoryModel(learnLanguages, minAge, maxAge, R.drawable.icon_learn_languages));
        categoryModels.add(new CategoryModel(maths, minAge, maxAge, R.drawable.icon_maths));
        categoryModels.add(new CategoryModel(science, minAge, maxAge, R.drawable.icon_science));
        categoryModels.add(new CategoryModel(music, minAge, maxAge, R.drawable.icon_music));
        categoryModels.add(new CategoryModel(explorer, minAge, maxAge, R.drawable.icon_explorer));
        categoryModels.add(new CategoryModel(animals, minAge, maxAge, R.drawable.icon_animals));
        categoryModels.add(new CategoryModel(ocean, minAge, maxAge, R.drawable.icon_ocean));
        categoryModels.add(new CategoryModel(space, minAge, maxAge, R.drawable.icon_space));
        categoryModels.add(new CategoryModel(dinosaurs, minAge, maxAge, R.drawable.icon_dinosaur));
        categoryModels.add(new CategoryModel(curious, minAge, maxAge, R.drawable.icon_curious));
        categoryModels.add(new CategoryModel(christmas, minAge, maxAge, R.drawable.icon_christmas));
        categoryModels.add(new CategoryModel(christmasCarols, minAge, maxAge, R.drawable.icon_christmascarols));

        return categoryModels;
    }
    /**
     * Twenty-eight entries. This is the middle list without bedtimeStories, plus eleven more:
     * christianity, poems, goGirls, interviews, mythsAndLegends, improveMemory, news,
     * saveTheEarth, history, techAndGadgets and the entry after it. That gives 18 - 1 + 11 = 28,
     * with stories now first.
     */
    public static ArrayList<CategoryModel> getOlderCategories(String minAge, String maxAge){
        ArrayList<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
        categoryModels.add(new CategoryModel(stories, minAge, maxAge, R.drawable.icon_stories));
        categoryModels.add(new CategoryModel(spookyStories, minAge, maxAge, R.drawable.icon_spookystories));
        categoryModels.add(new CategoryModel(audioBooks, minAge, maxAge, R.drawable.icon_audiobooks));
        categoryModels.add(new CategoryModel(letsTalkBooks, minAge, maxAge, R.drawable.icon_booksdiscussion));
        categoryModels.add(new CategoryModel(christianity, minAge, maxAge, R.drawable.icon_christianity));
        categoryModels.add(new CategoryModel(planesCarsShipsTrains, minAge, maxAge, R.drawable.icon_planes_etc));
        categoryModels.add(new CategoryModel(poems, minAge, maxAge, R.drawable.icon_poems));
        categoryModels.add(new CategoryModel(goGirls, minAge, maxAge, R.drawable.icon_gogirls));
        categoryModels.add(new CategoryModel(interviews, minAge, maxAge, R.drawable.icon_interviews));
        // Drawable names need not match the label. This entry uses icon_supernatural, and history
        // below uses icon_ancienthistory.
        categoryModels.add(new CategoryModel(mythsAndLegends, minAge, maxAge, R.drawable.icon_supernatural));
        categoryModels.add(new CategoryModel(learnLanguages, minAge, maxAge, R.drawable.icon_learn_languages));
        categoryModels.add(new CategoryModel(improveMemory, minAge, maxAge, R.drawable.icon_improve_memory));
        categoryModels.add(new CategoryModel(news, minAge, maxAge, R.drawable.icon_news));
        categoryModels.add(new CategoryModel(saveTheEarth, minAge, maxAge, R.drawable.icon_earth));
        categoryModels.add(new CategoryModel(music, minAge, maxAge, R.drawable.icon_music));
        categoryModels.add(new CategoryModel(maths, minAge, maxAge, R.drawable.icon_maths));
        categoryModels.add(new CategoryModel(science, minAge, maxAge, R.drawable.icon_science));
        // history reuses the same drawable as the ancient entry in the history subcategories.
        categoryModels.add(new CategoryModel(history, minAge, maxAge, R.drawable.icon_ancienthistory));
        categoryModels.add(new CategoryModel(explorer, minAge, maxAge, R.drawable.icon_explorer));
        categoryModels.add(new CategoryModel(techAndGadgets, minAge, maxAge, R.drawable.icon_tech));
        categoryModels.add(new CategoryModel(harryPotter, minAge, maxAge, R.drawable.icon_harrypotter));
        categoryModels.add(new CategoryModel(animals, minAge, maxAge, R.drawable.icon_animals));
        categoryModels.add(new CategoryModel(ocean, minAge, maxAge, R.drawable.icon_ocean));
        categoryModels.add(new CategoryModel(space, minAge, maxAge, R.drawable.icon_space));
        categoryModels.add(new CategoryModel(dinosaurs, minAge, maxAge, R.drawable.icon_dinosaur));
        categoryModels.add(new CategoryModel(curious, minAge, maxAge, R.drawable.icon_curious));
        categoryModels.add(new CategoryModel(christmas, minAge, maxAge, R.drawable.icon_christmas));
        categoryModels.add(new CategoryModel(christmasCarols, minAge, maxAge, R.drawable.icon_christmascarols));
        return categoryModels;
    }
    /**
     * Thirty-five entries. All twenty-eight from the older list appear here in the same relative
     * order, plus seven more: sports, physics, chemistry, anatomy, philosophy, societyAndWorld and
     * the entry after the tech entries. That gives 28 + 7 = 35.
     */
    public static ArrayList<CategoryModel> getTeenCategories(String minAge, String maxAge){
        ArrayList<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
        categoryModels.add(new CategoryModel(stories, minAge, maxAge, R.drawable.icon_stories));
        categoryModels.add(new CategoryModel(spookyStories, minAge, maxAge, R.drawable.icon_spookystories));
        categoryModels.add(new CategoryModel(audioBooks, minAge, maxAge, R.drawable.icon_audiobooks));
        categoryModels.add(new CategoryModel(letsTalkBooks, minAge, maxAge, R.drawable.icon_booksdiscussion));
        categoryModels.add(new CategoryModel(christianity, minAge, maxAge, R.drawable.icon_christianity));
        categoryModels.add(new CategoryModel(planesCarsShipsTrains, minAge, maxAge, R.drawable.icon_planes_etc));
        categoryModels.add(new CategoryModel(poems, minAge, maxAge, R.drawable.icon_poems));
        categoryModels.add(new CategoryModel(goGirls, minAge, maxAge, R.drawable.icon_gogirls));
        categoryModels.add(new CategoryModel(interviews, minAge, maxAge, R.drawable.icon_interviews));
        categoryModels.add(new CategoryModel(mythsAndLegends, minAge, maxAge, R.drawable.icon_supernatural));
        categoryModels.add(new CategoryModel(learnLanguages, minAge, maxAge, R.drawable.icon_learn_languages));
        categoryModels.add(new CategoryModel(improveMemory, minAge, maxAge, R.drawable.icon_improve_memory));
        // sports is the only added entry placed before news. The other six additions sit among the
        // science, history and tech entries.
        categoryModels.add(new CategoryModel(sports, minAge, maxAge, R.drawable.icon_sports));
        categoryModels.add(new CategoryModel(news, minAge, maxAge, R.drawable.icon_news));
        categoryModels.add(new CategoryModel(saveTheEarth, minAge, maxAge, R.drawable.icon_earth));
        categoryModels.add(new CategoryModel(music, minAge, maxAge, R.drawable.icon_music));
        categoryModels.add(new CategoryModel(maths, minAge, maxAge, R.drawable.icon_maths));
        categoryModels.add(new CategoryModel(science, minAge, maxAge, R.drawable.icon_science));
        // physics, chemistry, anatomy and philosophy sit between science and history, and only
        // this list has them.
        categoryModels.add(new CategoryModel(physics, minAge, maxAge, R.drawable.icon_physics));
        categoryModels.add(new CategoryModel(chemistry, minAge, maxAge, R.drawable.icon_chemistry));
        categoryModels.add(new CategoryModel(anatomy, minAge, maxAge, R.drawable.icon_anatomy));
        categoryModels.add(new CategoryModel(philosophy, minAge, maxAge, R.drawable.icon_philosophy));
        categoryModels.add(new CategoryModel(history, minAge, maxAge, R.drawable.icon_ancienthistory));
        categoryModels.add(new CategoryModel(explorer, minAge, maxAge, R.drawable.icon_explorer));
        categoryModels.add(new CategoryModel(societyAndWorld, minAge, maxAge, R.drawable.icon_society_and_world));
        categoryModels.add(new CategoryModel(techAndGadgets, minAge, maxAge, R.drawable.icon_tech));
        categoryModels.add(new CategoryModel(harryPotter, minAge, maxAge, R.drawable.icon_harrypotter));
        categoryModels.add(new CategoryModel(tedKidsAndFamily, minAge, maxAge, R.drawable.icon_ted));
        categoryModels.add(new CategoryModel(animals, minAge, maxAge, R.drawable.icon_animals));
        categoryModels.add(new CategoryModel(ocean, minAge, maxAge, R.drawable.icon_ocean));
        categoryModels.add(new CategoryModel(space, minAge, maxAge, R.drawable.icon_space));
        categoryModels.add(new CategoryModel(dinosaurs, minAge, maxAge, R.drawable.icon_dinosaur));
        categoryModels.add(new CategoryModel(curious, minAge, maxAge, R.drawable.icon_curious));
        categoryModels.add(new CategoryModel(christmas, minAge, maxAge, R.drawable.icon_christmas));
        categoryModels.add(new CategoryModel(christmasCarols, minAge, maxAge, R.drawable.icon_christmascarols));
        return categoryModels;
    }

    public static ArrayList<SubCategoryModel> getSubCategories(String minAge, String maxAge) {
        // Always returns the history subcategories. The arguments only fill in minAge and
        // maxAge on each entry.
        ArrayList<SubCategoryModel> subCategories;
        subCategories = getHistorySubCategories(minAge, maxAge);
        return subCategories;
    }
    /**
     * Returns four or six entries. Each entry's last argument repeats its own name. With minAge
     * "5" the list is English, Spanish, French and Italian. With "8" it is those four followed by
     * Mandarin and German.
     */
    public static ArrayList<SubCategoryModel> getLanguageSubCategories(String minAge, String maxAge){
        ArrayList<SubCategoryModel> categoryModels = new ArrayList<SubCategoryModel>();
        // These first four are added unconditionally, so the result never has fewer than four
        // entries.
        categoryModels.add(new SubCategoryModel(learnEnglish, minAge, maxAge, R.drawable.icon_learnenglish, learnEnglish));
        categoryModels.add(new SubCategoryModel(learnSpanish, minAge, maxAge, R.drawable.icon_learn_spanish, learnSpanish));
        categoryModels.add(new SubCategoryModel(learnFrench, minAge, maxAge, R.drawable.icon_learnfrench, learnFrench));
        categoryModels.add(new SubCategoryModel(learnItalian, minAge, maxAge, R.drawable.icon_learnitalian, learnItalian));
        // A minAge of exactly "5" gets only English, Spanish, French and Italian. Any other
        // value also gets Mandarin and German. minAge must not be null, since contentEquals is
        // called on it.
        if(!minAge.contentEquals("5")){
            // contentEquals compares exact characters, so "05" or " 5" is not treated as "5" and
            // still gets all six entries.
            categoryModels.add(new SubCategoryModel(learnMandarin, minAge, maxAge, R.drawable.icon_learnmandarin, learnMandarin));
            categoryModels.add(new SubCategoryModel(learnGerman, minAge, maxAge, R.drawable.icon_learngerman, learnGerman));
        }
        return categoryModels;
    }
    /**
     * Seven entries in a fixed order. This builder is private, so code outside the class reaches
     * it only through getSubCategories. The two world-war entries pass their own name again as the
     * last argument, while the other five pass a longer form, for example america with
     * americanHistory.
     */
    private static ArrayList<SubCategoryModel> getHistorySubCategories(String minAge, String maxAge){
        ArrayList<SubCategoryModel> categoryModels = new ArrayList<SubCategoryModel>();

        categoryModels.add(new SubCategoryModel(worldWar1, minAge, maxAge, R.drawable.icon_worldwar1, worldWar1));
        categoryModels.add(new SubCategoryModel(worldWar2, minAge, maxAge, R.drawable.icon_worldwar2, worldWar2));
        categoryModels.add(new SubCategoryModel(america, minAge, maxAge, R.drawable.icon_american_history, americanHistory));
        categoryModels.add(new SubCategoryModel(europe, minAge, maxAge, R.drawable.icon_europehistory, europeanHistory));
        categoryModels.add(new SubCategoryModel(china, minAge, maxAge, R.drawable.icon_chinahistory, chineseHistory));
        // Uses the same icon_ancienthistory drawable as the history category in the older and teen
        // lists.
        categoryModels.add(new SubCategoryModel(ancient, minAge, maxAge, R.drawable.icon_ancienthistory, ancientHistory));
        categoryModels.add(new SubCategoryModel(india, minAge, maxAge, R.drawable.icon_indiahistory, indianHistory));
        return categoryModels;
    }
}

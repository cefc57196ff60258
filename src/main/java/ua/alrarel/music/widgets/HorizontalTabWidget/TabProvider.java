package ua.alrarel.music.widgets.HorizontalTabWidget;

/**
 * интерфейс для предоставления дополнительных данных по вкладкам
 */

public interface TabProvider {

    /**
     * ид вкладки
     */
    String getTabId(int index);

    /**
     * иконка, показываемая по умолчанию
     */
    int getDefaultIcon(int index);

    /**
     * иконка, показываемая во время активности вкладки
     */
    int getSelectedIcon(int index);

    /**
     * ид вкладки в showcase
     */
    String getShowcaseId(int index);

}

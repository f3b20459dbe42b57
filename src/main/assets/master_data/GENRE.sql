INSERT INTO GENRE (CODE, NAME, SORT_NO, CREATE_DATE) VALUES ('G001', '居酒屋', 0, strftime('%s', 'now') * 1000);
INSERT INTO GENRE (CODE, NAME, SORT_NO, CREATE_DATE) VALUES ('G004', '和食', 1, strftime('%s', 'now') * 1000);
INSERT INTO GENRE (CODE, NAME, SORT_NO, CREATE_DATE) VALUES ('G006', 'イタリアン・フレンチ', 2, strftime('%s', 'now') * 1000);
INSERT INTO GENRE (CODE, NAME, SORT_NO, CREATE_DATE) VALUES ('G007', '中華', 3, strftime('%s', 'now') * 1000);
INSERT INTO GENRE (CODE, NAME, SORT_NO, CREATE_DATE) VALUES ('G008', '焼肉・ホルモン', 4, strftime('%s', 'now') * 1000);
INSERT INTO GENRE (CODE, NAME, SORT_NO, CREATE_DATE) VALUES ('G013', 'ラーメン', 5, strftime('%s', 'now') * 1000);
INSERT INTO GENRE (CODE, NAME, SORT_NO, CREATE_DATE) VALUES ('G014', 'カフェ・スイーツ', 6, strftime('%s', 'now') * 1000);

INSERT INTO RANGE (CODE, NAME, CREATE_DATE) VALUES ('1', '300m', strftime('%s', 'now') * 1000);
INSERT INTO RANGE (CODE, NAME, CREATE_DATE) VALUES ('2', '500m', strftime('%s', 'now') * 1000);
INSERT INTO RANGE (CODE, NAME, CREATE_DATE) VALUES ('3', '1000m', strftime('%s', 'now') * 1000);
INSERT INTO RANGE (CODE, NAME, CREATE_DATE) VALUES ('4', '2000m', strftime('%s', 'now') * 1000);
INSERT INTO RANGE (CODE, NAME, CREATE_DATE) VALUES ('5', '3000m', strftime('%s', 'now') * 1000);
